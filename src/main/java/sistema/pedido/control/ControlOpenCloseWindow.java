/*
 * Wires a child JFrame to the window that opened it and manages the database connection the child
 * form uses while it is open. The constructor shows and configures the child and registers this
 * object as its WindowListener. In windowOpened, the integer code passed in picks which form class
 * the child is cast to and handed a new connection through initVar. In windowClosed, the same code
 * picks the class whose getConn result is passed to the same ConnectionFactory's desconnect. For
 * the add-product and delete-product forms the parent is also disabled while the child is open and
 * re-enabled after it closes; the other WindowListener callbacks do nothing.
 */
package sistema.pedido.control;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import sistema.pedido.ultil.LetraMaiusculaInput;
import sistema.pedido.view.FrmAdicionarProdutoPedido;
import sistema.pedido.view.FrmCadBuscCliente;
import sistema.pedido.view.FrmCadCardapio;
import sistema.pedido.view.FrmCadMesas;
import sistema.pedido.view.FrmCadObservacoes;
import sistema.pedido.view.FrmCadPedido;
import sistema.pedido.view.FrmCadRecebimentoConta;
import sistema.pedido.view.FrmCadSetorEmpresa;
import sistema.pedido.view.FrmCaixa;
import sistema.pedido.view.FrmClientes;
import sistema.pedido.view.FrmConfiguracoes;
import sistema.pedido.view.FrmDeletarProdutoPedido;
import sistema.pedido.view.FrmEditarPedido;
import sistema.pedido.view.FrmListarPedido;
import sistema.pedido.view.FrmTransferirMesa;
import sistema.pedido.view.FrmUpdateSetorMesa;

/**
 * One instance is created per opened child window; it keeps the pair of frames, the window code
 * and its own ConnectionFactory for the child's whole life.
 */
public class ControlOpenCloseWindow implements WindowListener {
    /**
     * pai is the frame that opened the child and is used for positioning, for enabling and
     * disabling, and for the list refresh after a table transfer; filho is the child frame, whose
     * concrete class must match the janela code.
     */
    private JFrame pai, filho;
    /**
     * Created in the constructor and used in both windowOpened and windowClosed, so the connection
     * is obtained and released through the same factory object.
     */
    private ConnectionFactory connFactory;
    private int janela;//variavel definida nas constantes abaixo atribuidas ao class constructor
    //crie aqui as constantes referentes as janelas abertas
    public static final int CADMESAS = 1;
    public static final int CADPEDIDO = 2;
    public static final int CADRECEBIMENTOCONTA = 3;
    public static final int ADIONARPRODUTOPEDIDO = 4;
    public static final int DELETARPRODUTOPEDIDO = 5;
    public static final int CAIXA = 6;
    public static final int OBSERVACOES = 7;
    public static final int CADCARDAPIO = 8;
    public static final int CONFIGURACOES = 9;
    public static final int LISTARPEDIDOS = 10;
    public static final int EDITAPEDIDO = 11;

    public static final int SETOREMPRESA = 12;
    public static final int UPDATESETOREMPRESAMESA = 13;

    public static final int BUSCARCADASTRARCLIENTE = 14;
    public static final int TRANSFERIRMESA = 15;
    public static final int EDITACLIENTE = 16;

    /**
     * The janela argument must name the class of filho, because both switch statements cast filho
     * to that class; a mismatch throws ClassCastException, which the try-wrapped cases print and
     * swallow.
     */
    public ControlOpenCloseWindow(JFrame pai, JFrame filho, int janela) {
        this.pai = pai;
        this.filho = filho;
        this.filho.setVisible(true);
        this.filho.addWindowListener(this);
        this.filho.setAlwaysOnTop(true);
        // DISPOSE_ON_CLOSE makes the close button dispose the child, and disposal is what fires
        // windowClosed, where the connection is released; with JFrame's default hide behaviour a
        // close click would not reach windowClosed.
        this.filho.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        // Centres the child over the parent frame; with a null pai Swing centres it on the screen
        // instead.
        this.filho.setLocationRelativeTo(this.pai);
        this.filho.setIconImage(new ImageIcon("src/sistema/pedido/icons/iconSistema.png").getImage());
        // A separate factory instance for each child window, kept for the matching desconnect call
        // in windowClosed.
        this.connFactory = new ConnectionFactory();
        this.janela = janela;
        // Applies LetraMaiusculaInput to the child's whole content pane; the instance is not kept
        // in a field.
        new LetraMaiusculaInput(filho.getContentPane());
    }

    /**
     * Runs when the child is first shown: it casts filho to the class chosen by janela and calls
     * initVar with a connection from connFactory. windowClosed later passes that form's getConn
     * result to desconnect. In the try-wrapped cases a failure is printed with getMessage and the
     * window stays open without a working connection.
     */
    @Override
    public void windowOpened(WindowEvent e) {
        switch (janela) {
            case CADMESAS:
                try {
                    FrmCadMesas cadmesas = (FrmCadMesas) filho;
                    cadmesas.initVar(connFactory.getConnection());
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case CADPEDIDO:
                try {
                    FrmCadPedido cadpedido = (FrmCadPedido) filho;
                    cadpedido.initVar(connFactory.getConnection());
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case CADRECEBIMENTOCONTA:
                try {
                    FrmCadRecebimentoConta cadrecebeConta = (FrmCadRecebimentoConta) filho;
                    cadrecebeConta.initVar(connFactory.getConnection());
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case ADIONARPRODUTOPEDIDO:
                try {
                    FrmAdicionarProdutoPedido addprodutoped = (FrmAdicionarProdutoPedido) filho;
                    addprodutoped.initVar(connFactory.getConnection());
                    // The parent is disabled only after initVar returns, so it accepts no input
                    // while this window is open; windowClosed re-enables it. If the cast or
                    // initVar throws first, the parent stays enabled.
                    pai.setEnabled(false);
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case DELETARPRODUTOPEDIDO:
                try {
                    FrmDeletarProdutoPedido removeprodutoped = (FrmDeletarProdutoPedido) filho;
                    removeprodutoped.initVar(connFactory.getConnection());
                    pai.setEnabled(false);
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case CAIXA:
                try {
                    FrmCaixa caixa = (FrmCaixa) filho;
                    caixa.initVar(connFactory.getConnection());
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case OBSERVACOES:
                try {
                    FrmCadObservacoes obs = (FrmCadObservacoes) filho;
                    obs.initVar(connFactory.getConnection());
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case CADCARDAPIO:
                try {
                    FrmCadCardapio cardap = (FrmCadCardapio) filho;
                    cardap.initVar(connFactory.getConnection());
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case CONFIGURACOES:
                try {
                    FrmConfiguracoes config = (FrmConfiguracoes) filho;
                    config.initVar(connFactory.getConnection());
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case LISTARPEDIDOS:
                try {
                    FrmListarPedido listarPed = (FrmListarPedido) filho;
                    listarPed.initVar(connFactory.getConnection());
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
                // This case and the ones after it have no try block, so a failed cast or
                // connection error propagates out of windowOpened instead of being printed.
                case EDITAPEDIDO:
                    FrmEditarPedido editaPed = (FrmEditarPedido) filho;
                    editaPed.initVar(connFactory.getConnection());
                    break;
                case SETOREMPRESA:
                    FrmCadSetorEmpresa setor = (FrmCadSetorEmpresa) this.filho;
                    setor.initVar(connFactory.getConnection());
                    break;
                case UPDATESETOREMPRESAMESA:
                    FrmUpdateSetorMesa updateSetor = (FrmUpdateSetorMesa) this.filho;
                    updateSetor.initVar(connFactory.getConnection());
                    break;
                    case BUSCARCADASTRARCLIENTE:
                        FrmCadBuscCliente cadbuscacli = (FrmCadBuscCliente) this.filho;
                        cadbuscacli.initVar(connFactory.getConnection());
                        break;
                case TRANSFERIRMESA:
                    FrmTransferirMesa transferirMesa = (FrmTransferirMesa) this.filho;
                    transferirMesa.initVar(connFactory.getConnection());
                    break;
                case EDITACLIENTE:
                    FrmClientes editaclientes = (FrmClientes) this.filho;
                    editaclientes.initVar(connFactory.getConnection());
                    break;
            // Codes without a case, such as 0 or any unlisted number, leave the child without a
            // connection.
            default:
        }
    }

    /**
     * Nothing is done on the close request itself; cleanup waits for windowClosed, which follows
     * the disposal configured by DISPOSE_ON_CLOSE.
     */
    @Override
    public void windowClosing(WindowEvent e) {

    }

    /**
     * Runs after the child is disposed, mirroring windowOpened case by case. It fetches the form's
     * connection through getConn and hands it to desconnect on the same factory that produced it.
     */
    @Override
    public void windowClosed(WindowEvent e) {
        switch (janela) {
            case CADMESAS:
                try {
                    FrmCadMesas cadmesas = (FrmCadMesas) filho;
                    connFactory.desconnect(cadmesas.getConn());
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case CADPEDIDO:
                try {
                    FrmCadPedido cadpedido = (FrmCadPedido) filho;
                    connFactory.desconnect(cadpedido.getConn());
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case CADRECEBIMENTOCONTA:
                try {
                    FrmCadRecebimentoConta cadrecebeConta = (FrmCadRecebimentoConta) filho;
                    connFactory.desconnect(cadrecebeConta.getConn());
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case ADIONARPRODUTOPEDIDO:
                try {
                    FrmAdicionarProdutoPedido addprodutoped = (FrmAdicionarProdutoPedido) filho;
                    connFactory.desconnect(addprodutoped.getConn());
                    // Undoes the setEnabled(false) from windowOpened for this code, so the parent
                    // frame accepts input again.
                    pai.setEnabled(true);
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case DELETARPRODUTOPEDIDO:
                try {
                    FrmDeletarProdutoPedido removeprodutoped = (FrmDeletarProdutoPedido) filho;
                    connFactory.desconnect(removeprodutoped.getConn());
                    pai.setEnabled(true);
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case CAIXA:
                try {
                    FrmCaixa caixa = (FrmCaixa) filho;
                    connFactory.desconnect(caixa.getConn());
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case OBSERVACOES:
                try {
                    FrmCadObservacoes obs = (FrmCadObservacoes) filho;
                    connFactory.desconnect(obs.getConn());
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case CADCARDAPIO:
                try {
                    FrmCadCardapio cardap = (FrmCadCardapio) filho;
                    connFactory.desconnect(cardap.getConn());
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case CONFIGURACOES:
                try {
                    FrmConfiguracoes config = (FrmConfiguracoes) filho;
                    connFactory.desconnect(config.getConn());
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case LISTARPEDIDOS:
                try {
                    FrmListarPedido listarPed = (FrmListarPedido) filho;
                    connFactory.desconnect(listarPed.getConn());
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
            case EDITAPEDIDO:
                try {
                    FrmEditarPedido editaPed = (FrmEditarPedido) filho;
                    connFactory.desconnect(editaPed.getConn());
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
                break;
                case SETOREMPRESA:
                    try {
                        FrmCadSetorEmpresa setor = (FrmCadSetorEmpresa) this.filho;
                        connFactory.desconnect(setor.getConn());
                    } catch (Exception ex) {
                        System.out.println(ex.getMessage());
                    }
                    break;
                case UPDATESETOREMPRESAMESA:
                    try {
                        FrmUpdateSetorMesa updateSetor = (FrmUpdateSetorMesa) this.filho;
                        connFactory.desconnect(updateSetor.getConn());
                    } catch (Exception ex) {
                        System.out.println(ex.getMessage());
                    }
                    break;
                case BUSCARCADASTRARCLIENTE:
                    try {
                        FrmCadBuscCliente cadbuscacli = (FrmCadBuscCliente) this.filho;
                        connFactory.desconnect(cadbuscacli.getConn());
                    } catch (Exception ex) {
                        System.out.println(ex.getMessage());
                    }
                    break;
                // This case and EDITACLIENTE have no try block, so a failed cast or desconnect
                // propagates out of windowClosed.
                case TRANSFERIRMESA:
                    FrmTransferirMesa transferirMesa = (FrmTransferirMesa) this.filho;
                    // After a table transfer, a parent that is an FrmListarPedido reloads its
                    // order list through atualizaListaPedidos; any other parent is left as it is.
                    if(this.pai instanceof FrmListarPedido){
                        FrmListarPedido frmListarPedido = (FrmListarPedido) pai;
                        frmListarPedido.atualizaListaPedidos();
                    }
                    connFactory.desconnect(transferirMesa.getConn());
                    break;
                case EDITACLIENTE:
                    FrmClientes editaclientes = (FrmClientes) this.filho;
                    connFactory.desconnect(editaclientes.getConn());
                    break;
            default:
        }
    }

    /**
     * Iconify, deiconify, activate and deactivate events need no action and are empty only to
     * satisfy WindowListener.
     */
    @Override
    public void windowIconified(WindowEvent e) {

    }

    @Override
    public void windowDeiconified(WindowEvent e) {

    }

    @Override
    public void windowActivated(WindowEvent e) {

    }

    @Override
    public void windowDeactivated(WindowEvent e) {

    }
}
