/*
 * Builds a Swing window in which staff put together an order for one table (Mesa), and keeps the
 * database row for that order in step with it. initVar must be called first: it stores the
 * connection and runs inicializar, which creates the shared Statement, loads the categories and
 * inserts the order row with conclusao 'A'. Clicking a category fills the product table, and
 * clicking a product hands the shared pedido, produtos, items table and total field to
 * FrmAdicionarProdutoPedido. Confirming inserts the items and sets the order to 'N', while
 * cancelling only closes the window. In both cases the static flag lets formWindowClosed set 'C'
 * on an order that has no saved items.
 */
package sistema.pedido.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.table.DefaultTableModel;

import sistema.pedido.control.ControlOpenCloseWindow;
import sistema.pedido.model.ItensPedido;
import sistema.pedido.model.Mesa;
import sistema.pedido.model.Pedido;
import sistema.pedido.model.Produto;
import sistema.pedido.ultil.PedidosAndMesas;
import sistema.pedido.ultil.UsuarioStatic;

public class FrmCadPedido extends JFrame {

    /**
     * Table whose order this window builds; its name fills jTextField2 and its id goes into
     * fk_mesa of the inserted order row.
     */
    private Mesa mesa;
    /**
     * Null until initVar runs; every query in this class dereferences it.
     */
    private Connection conn;
    /**
     * Order being built; inicializar gives it a string id of the user id, " - " and a Timestamp,
     * and every SQL statement here keys on that id.
     */
    private Pedido pedido;
    /**
     * Item list passed to pedido.setItensPedido in inicializar; jButton3ActionPerformed removes
     * from it and atualizaTotal sums over it.
     */
    private final ArrayList<ItensPedido> itensPedido = new ArrayList<>();
    /**
     * Products chosen for this order; atualizaTotal looks up prices here by product id, so an item
     * whose product is missing adds nothing to the total.
     */
    private final ArrayList<Produto> produtos = new ArrayList<>();
    /**
     * Model of the items table (jTable3), cached so rows can be removed by index.
     */
    private DefaultTableModel dtmItensPedidos;
    /**
     * Statement created in inicializar and left open; jTable4MouseClicked and
     * jButton2ActionPerformed reuse it, and formWindowClosed replaces and closes it.
     */
    private Statement stmt;

    /**
     * Static, so every open FrmCadPedido reads and writes the same value. It is cleared in
     * inicializar, set after a confirmed save or by "Cancelar pedido", and read by
     * formWindowClosed.
     */
    private static boolean flag = false;

    /**
     * Exposes the connection given to initVar, or null before that call.
     */
    public Connection getConn() {
        return conn;
    }

    /**
     * initComponents must run first because the next step reads jTable3's model, which only exists
     * once initComponents has set it.
     */
    public FrmCadPedido(Mesa mesa) {

        initComponents();

        this.mesa = mesa;
        dtmItensPedidos = (DefaultTableModel) jTable3.getModel();

        pedido = new Pedido();

    }

    /**
     * Creates and lays out the widgets and wires each listener to its handler method; it touches
     * no data, so it can run before initVar.
     */
    private void initComponents() {

        jScrollPane2 = new JScrollPane();
        jTable2 = new JTable();
        jPanel1 = new JPanel();
        jScrollPane4 = new JScrollPane();
        jTable4 = new JTable();
        jPanel2 = new JPanel();
        jScrollPane3 = new JScrollPane();
        jTable3 = new JTable();
        jButton3 = new JButton();
        jButton2 = new JButton();
        jPanel3 = new JPanel();
        jTextField1 = new JTextField();
        jTextField2 = new JTextField();
        jButton1 = new JButton();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jTextField3 = new JTextField();
        jLabel3 = new JLabel();
        jLabel1 = new JLabel();
        jLabel4 = new JLabel();
        jTextField5 = new JTextField();
        jLabel2 = new JLabel();
        jTextField4 = new JTextField();
        jButton4 = new JButton();

        jTable2.setModel(new DefaultTableModel(
                new Object[][]{
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null},
                    {null, null, null, null}
                },
                new String[]{
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        jScrollPane2.setViewportView(jTable2);

        // With DISPOSE_ON_CLOSE, every dispose(), whether from a button or from the close box,
        // fires windowClosed and so runs formWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Pedido");
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder("CATEGORIA"));
        jPanel1.setFocusTraversalPolicyProvider(true);

        jScrollPane4.setBorder(null);

        // Single-column category table whose only cell is read-only; inicializar adds one row per
        // secao and clicks go to jTable4MouseClicked.
        jTable4.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{
                    ""
                }
        ) {
            boolean[] canEdit = new boolean[]{
                false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        jTable4.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTable4MouseClicked(evt);
            }
        });
        jScrollPane4.setViewportView(jTable4);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 246, GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                .addGap(6, 6, 6))
        );

        jPanel2.setBorder(BorderFactory.createTitledBorder("ITENS PEDIDO"));

        jScrollPane3.setBorder(null);

        // Items of the order, with columns code, product, quantity, unit price and notes; it uses
        // DefaultTableModel's default editability, and jButton3ActionPerformed casts columns 0 and
        // 2 to int.
        jTable3.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{
                    "Código", "Produto", "Quantidade", "Valor Unit. (R$)", "Observações"
                }
        ));
        jScrollPane3.setViewportView(jTable3);

        jButton3.setIcon(new ImageIcon(getClass().getResource("/sistema/pedido/icons/bt-remove.png")));
        jButton3.setText("Excluir/Editar");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 653, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton3))
                .addContainerGap(13, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jButton3, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                .addGap(11, 11, 11)
                .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jButton2.setText("Confirmar pedido");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jPanel3.setBorder(BorderFactory.createTitledBorder(""));

        jTextField1.setEditable(false);
        jTextField2.setEditable(false);

        jButton1.setText("Pesquisar");

        jScrollPane1.setBorder(null);

        // Product table with columns code, category, name and price; only name and price are
        // editable, and jTable1MouseClicked reads all four cells as they currently stand.
        jTable1.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{
                    "Código", "Categoria", "Nome", "Preço"
                }
        ) {
            boolean[] canEdit = new boolean[]{
                false, false, true, true
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTable1MouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jTable1);

        jLabel3.setText("Produtos");

        jLabel1.setText("Abertura em");

        jLabel4.setText("Cliente");

        jTextField5.setEditable(false);
        jTextField5.setBackground(new Color(170, 183, 190));
        jTextField5.setFont(new Font("Segoe UI", Font.BOLD, 11));
        jTextField5.setForeground(new Color(255, 255, 255));
        jTextField5.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // Clicking the read-only client field opens the client search window; the mouseEntered
        // handler does nothing.
        jTextField5.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTextField5MouseClicked(evt);
            }

            public void mouseEntered(MouseEvent evt) {
                jTextField5MouseEntered(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 383, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                                    .addComponent(jLabel1)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED))
                                .addGroup(jPanel3Layout.createSequentialGroup()
                                    .addComponent(jLabel4)
                                    .addGap(37, 37, 37)))
                            .addGroup(jPanel3Layout.createSequentialGroup()
                                .addComponent(jLabel3)
                                .addGap(27, 27, 27)))
                        .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                                .addComponent(jTextField3)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButton1))
                            .addGroup(jPanel3Layout.createSequentialGroup()
                                .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                                .addGap(11, 11, 11)
                                .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, Short.MAX_VALUE))
                            .addComponent(jTextField5))))
                .addContainerGap())
        );
        // Forces the date field and the table-name field to share one width.
        jPanel3Layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jTextField1, jTextField2});
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jTextField5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton1)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jLabel2.setFont(new Font("Tahoma", Font.BOLD, 12));
        jLabel2.setText("TOTAL");

        jTextField4.setEditable(false);

        jButton4.setText("Cancelar pedido");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jButton4)
                        .addGap(39, 39, 39)
                        .addComponent(jButton2))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextField4))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{jButton2, jButton4});
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jTextField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(11, 11, 11)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton4))
                .addContainerGap())
        );
        layout.linkSize(SwingConstants.VERTICAL, new Component[]{jButton2, jButton4});

        pack();
    }

    /**
     * Replaces the product table's rows with the products of the clicked category, found in two
     * steps: first the section name is turned into codsecao, then cadprod is queried by that code.
     */
    private void jTable4MouseClicked(MouseEvent evt) {

        ResultSet rs;

        try {

            // With no categories loaded, a click only shows a hint; the early return leaves the
            // product table untouched.
            if (jTable4.getRowCount() == 0) {
                JOptionPane.showMessageDialog(null, "Adicione categorias", "Categorias", JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // Clearing before the lookup means a failed or empty lookup leaves the product table
            // empty rather than showing the previous category.
            DefaultTableModel dtm = (DefaultTableModel) jTable1.getModel();
            dtm.setNumRows(0);

            // Obtêm o número da linha selecionada
            int row = jTable4.getSelectedRow();
            // Obtêm o valor da primeira célula da linha (contendo o nome/título da seção) e o converte para string
            String value = "";

            try {
                value = String.valueOf(jTable4.getValueAt(row, 0));
            } catch (IndexOutOfBoundsException ex) {
                /* 
                 o método getValueAt dispara uma exceção dependendo do ponto pressionado pelo usuário, como
                 é apenas o cancelamento de uma operação a exceção é ignorada.
                 */
                return;
            }
            // Only the name cell is available, so the code is fetched by name; when several
            // sections share a name, only the first row returned is used.
            PreparedStatement ps = conn.prepareStatement("SELECT codsecao FROM cadsecao WHERE secao = ?");
            ps.setString(1, value);
            rs = ps.executeQuery();
            if (rs.next()) {
                System.out.println("SELECT codprod,descricao,punit FROM cadprod WHERE codsecao = " + rs.getInt("codsecao"));
                // Runs on the field stmt, so inicializar must have run; assigning to rs drops the
                // first result set, but both getInt calls have already been evaluated from it.
                rs = stmt.executeQuery("SELECT codprod,descricao,punit FROM cadprod WHERE codsecao = " + rs.getInt("codsecao"));
                while (rs.next()) {
                    // Column 1 gets the clicked category name, not a value from cadprod, so every
                    // row shows the category that was selected.
                    Object[] rowtable = {rs.getInt("codprod"), value, rs.getString("descricao"), rs.getDouble("punit")};
                    dtm.addRow(rowtable);
                }
            }
            ps.close();

        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Builds a Produto from the clicked product row and opens the quantity window for it; the
     * window receives pedido, produtos, jTable3 and jTextField4, so adding items and updating the
     * total happen there.
     */
    private void jTable1MouseClicked(MouseEvent evt) {

        // Obtêm o número da linha selecionada
        int row = jTable1.getSelectedRow();
        // Obtêm o valor das células contendo o código do produto, descricao e preço, e as converte para seus respectivos tipos; Código int, Descrição string e Preço double
        int id = Integer.valueOf(jTable1.getValueAt(row, 0).toString());
        String categoria = String.valueOf(jTable1.getValueAt(row, 1));
        String nome = String.valueOf(jTable1.getValueAt(row, 2));
        // Cell 0 must parse as an int and cell 3 as a double, because both go through toString and
        // valueOf; since the price cell is editable, whatever it holds at click time becomes the
        // product price.
        Double preco = Double.valueOf(jTable1.getValueAt(row, 3).toString());

        Produto prod = new Produto();
        prod.setId(id);
        prod.setNome(nome);
        prod.setCategoria(categoria);
        prod.setPreco(preco);

        // Abre uma janela para definir a quatidade de um produto selecionado
        new ControlOpenCloseWindow(this, new FrmAdicionarProdutoPedido(prod, pedido, produtos, jTable3, jTextField4), ControlOpenCloseWindow.ADIONARPRODUTOPEDIDO);
    }

    /**
     * Removes the selected item from the order: a quantity above 1 is handed to
     * FrmDeletarProdutoPedido to decide how many to take off, and a quantity of exactly 1 is
     * removed here.
     */
    private void jButton3ActionPerformed(ActionEvent evt) {

        // Variável para decobrir qual linha está sendo manipulada
        int index = -1;
        // id_pd produto
        int idprduto;
        int quant;

        index = jTable3.getSelectedRow();

        // Caso o usuário não tenha selecionado uma linha retorna exibindo uma mensagem
        if (index == -1) {
            JOptionPane.showMessageDialog(this, "Selecione um item para ser excluído", "Não foi possível exluir", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Pega o id_pd produto
        idprduto = (int) jTable3.getValueAt(index, 0);
        // Pega a quantidade total de produtos daquele tipo
        quant = (int) jTable3.getValueAt(index, 2);

        // Example: a row with quantity 3 opens the delete window with index and 3, while a row
        // with quantity 1 takes the else branch and is deleted outright.
        if (quant > 1) {
            new ControlOpenCloseWindow(this, new FrmDeletarProdutoPedido(pedido, produtos, jTable3, jTextField4, index, quant), ControlOpenCloseWindow.DELETARPRODUTOPEDIDO);
        } else {
            // ArrayList de pedidos
            for (ItensPedido itenPedido : itensPedido) {
                // Only the first item with this product id is removed; the break is required
                // because removing from a list inside its for-each loop and then continuing would
                // throw ConcurrentModificationException.
                if (itenPedido.getFk_produto() == idprduto) {
                    itensPedido.remove(itenPedido);
                    break;
                }
            }
            // ArrayList de produtos
            for (Produto produto : produtos) {
                // The same reasoning applies here: one Produto with the matching id is removed and
                // the loop stops at once.
                if (produto.getId() == idprduto) {
                    produtos.remove(produto);
                    break;
                }
            }

            // Exclui da tabela
            dtmItensPedidos.removeRow(index);
            // atualiza o total após um item ser removido
            atualizaTotal();
        }
    }

    /**
     * Runs after any dispose. When flag is set, it checks whether any item rows were saved under
     * this order id and, if none were, marks the order 'C' in cadpedidos. When flag is clear, it
     * returns before FrmPaginaInicial.abrirMacaUnicaJanela is reset.
     */
    private void formWindowClosed(WindowEvent evt) {

        // Só verifica o pedido quando ele foi confirmado ou cancelado
        if (flag == false) {
            return;
        }

        try {

            // The order id is a string, so it is quoted here; the same id was inserted by
            // inicializar and used by the item inserts.
            String sql = "SELECT * FROM caditenspedidos WHERE fk_pedido = '" + pedido.getId() + "'";

            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);

            // Só cairá se o select retornar nulo, ou seja, se não exixtir nenhum registro no banco com o id_pd pedido selecionado
            if (!rs.next()) {

                // Reached when the select returned no row. Example: after "Cancelar pedido" no
                // items were inserted, so the order becomes 'C'; a confirmed order with no items
                // also ends up 'C', because its update to 'N' is followed by this check.
                sql = "UPDATE  cadpedidos SET conclusao = 'C' WHERE id_pedido ='" + pedido.getId() + "'";

                // When this order's id appears in the shared PedidosAndMesas list, the 'C' status
                // is set on this window's own pedido object, not on the list entry.
                for (int i = 0; i < PedidosAndMesas.getInstance().getPedidos().size(); i++) {
                    if (pedido.getId().equals(PedidosAndMesas.getInstance().getPedidos().get(i).getId())) {
                        // TROCO O STATUS DE ANDAMtsRNTO A->C
                        pedido.setAndamento("C");
                    }
                }

                stmt = conn.createStatement();
                stmt.execute(sql);
            }

            stmt.close();

        } catch (SQLException ex) {
            System.out.println("aqui " + ex);
        }

        // Reset only when flag was set, since the early return above skips this line.
        FrmPaginaInicial.abrirMacaUnicaJanela = true;
    }

    /**
     * Closes the window without inserting any items, so only the flag and formWindowClosed decide
     * what happens to the order row.
     */
    private void jButton4ActionPerformed(ActionEvent evt) {
        // With flag set, the close handler marks the order, which has no saved items, 'C'.
        flag = true;
        dispose();
    }

    /**
     * Confirms the order. It asks about a missing client name, inserts one caditenspedidos row per
     * item, sets the order to 'N' with the client, mirrors that in PedidosAndMesas, then sets flag
     * and disposes.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {

        try {

            String cliente = jTextField5.getText();

            // A name shorter than two characters after trimming counts as missing. Example: " A "
            // trims to "A" with length 1, so the dialog appears; Yes stores "Não informado", and
            // No returns with nothing saved.
            if (cliente == null || cliente.trim().equals("") || cliente.trim().length() < 2) {

                int op = JOptionPane.showConfirmDialog(this, "Você não informou um nome para o cliente, deseja realmente continuar?", "Cliente", JOptionPane.YES_NO_OPTION);

                if (op == JOptionPane.YES_OPTION) {
                    cliente = "Não informado";
                } else {
                    return;
                }

            }

            // Variável que irá dizer se o banco foi atualizado com sucesso
            boolean update = true;
            // Walks pedido.getItensPedido(), the list handed to pedido in inicializar.
            String s;
            // Pecorre os itenspedido e insere um a um no banco de dados
            for (ItensPedido itensped : pedido.getItensPedido()) {
                // Product id and quantity are concatenated unquoted, and the order id is quoted
                // because it is a string.
                s = "INSERT INTO caditenspedidos (fk_produto,fk_pedido,quantidade) VALUES ("
                        + itensped.getFk_produto() + ",'" + pedido.getId() + "'," + itensped.getQuantidade() + ")";

                System.out.println(s);

                // Statement.execute returns true only when the statement yields a ResultSet, so
                // for an INSERT this branch depends on that return value; SQL errors arrive as
                // SQLException in the catch below instead.
                if (stmt.execute(s)) {
                    JOptionPane.showMessageDialog(this, "Ocorreu um erro no momento de salvar os pedidos da maca " + pedido.getMesa().getNome(), "Não foi possível", JOptionPane.INFORMATION_MESSAGE);
                    update = false;
                    break;
                }
            }

            // A SQLException during the inserts jumps to the catch, leaving earlier inserts in
            // place, flag unchanged and the window open.
            if (update) {

                System.out.println("UPDATE cadpedidos SET conclusao = 'N',fk_cliente = " + pedido.getModCliente().getId() + ",cliente = '" + cliente.trim() + "' WHERE id_pedido = '" + pedido.getId() + "'");

                // pedido.getModCliente() must be non-null here; a null would raise
                // NullPointerException, which the SQLException catch does not handle. The client
                // id is concatenated, while the name and order id are bound as parameters.
                PreparedStatement ps = conn.prepareStatement("UPDATE cadpedidos SET conclusao = 'N',fk_cliente = " + pedido.getModCliente().getId() + ",cliente = ? WHERE id_pedido = ?");
                ps.setString(1, cliente.trim());
                ps.setString(2, pedido.getId());
                ps.executeUpdate();
                ps.close();

                // Troca o status de conclusão do pedido
                for (int i = 0; i < PedidosAndMesas.getInstance().getPedidos().size(); i++) {
                    // Updates the shared list entry with the same id to 'N' and gives it this
                    // order's client; the break stops after the first match.
                    if (pedido.getId().equals(PedidosAndMesas.getInstance().getPedidos().get(i).getId())) {
                        PedidosAndMesas.getInstance().getPedidos().get(i).setAndamento("N");
                        PedidosAndMesas.getInstance().getPedidos().get(i).setModCliente(pedido.getModCliente());
                        break;
                    }
                }

                JOptionPane.showMessageDialog(this, "Pedido realizado com sucesso!", "Pedido realizado", JOptionPane.PLAIN_MESSAGE);

                // Setting flag before dispose makes formWindowClosed run its item check; there the
                // saved items stop the order from being changed to 'C'.
                flag = true;
                this.dispose();
            }

        } catch (SQLException ex) {
            // Errors are logged and printed only; the user sees no dialog and the window stays
            // open.
            Logger.getLogger(FrmCadPedido.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("erro ao salvar pedido" + ex.getMessage());
        }

    }

    /**
     * Opens the client search and register window with this order and this frame, then disables
     * the frame; it stays disabled until something calls setEnabled(true) on it.
     */
    private void jTextField5MouseClicked(MouseEvent evt) {
        new ControlOpenCloseWindow(this, new FrmCadBuscCliente(pedido, this), ControlOpenCloseWindow.BUSCARCADASTRARCLIENTE);
        setEnabled(false);
    }

    private void jTextField5MouseEntered(MouseEvent evt) {
    }

    /**
     * Shows the order's client name in jTextField5, or the default text when pedido has no client.
     */
    public void atualizaNomeCliente() {
        String cli = "Cliente não informado";

        // String.trim never returns null, so the right-hand test holds for every non-null name;
        // any set client therefore has its trimmed name shown, and a name of only spaces shows as
        // an empty field. getNome() must not return null.
        if (pedido.getModCliente() != null && (!pedido.getModCliente().getNome().trim().equals("") || pedido.getModCliente().getNome().trim() != null)) {
            cli = pedido.getModCliente().getNome().trim();
        }

        jTextField5.setText(cli);
    }

    /**
     * Prepares a new order: it resets the shared flag, shows the date and table name, loads the
     * categories, assigns the order id, attendant, table and item list, and inserts the cadpedidos
     * row with conclusao 'A'.
     */
    public void inicializar() {

        try {

            // Clearing the static flag here means a window closed before confirming or cancelling
            // leaves the order row untouched.
            flag = false;

            // Seta a data no formato DIA/MÊS/ANO
            jTextField1.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
            // Seta o nome da mesa
            jTextField2.setText(mesa.getNome());

            ResultSet rs;

            // This statement is kept in the field for later category and insert queries, so it is
            // not closed here.
            stmt = conn.createStatement();
            // Pega as seções, ou as catogorias
            rs = stmt.executeQuery("SELECT secao FROM cadsecao");

            // Pega o modelo da tabela para adicionar as categorias
            DefaultTableModel dtm = (DefaultTableModel) jTable4.getModel();

            Object[] row;

            // Seta as catogorias
            while (rs.next()) {
                row = new Object[]{rs.getString("secao")};
                dtm.addRow(row);
            }

            // Inicia o pedido com o ID;String e a hora da criação do mesmo
            pedido.setId(UsuarioStatic.getInstance().getId() + " - " + new Timestamp(new Date().getTime()));
            // Grava o id_pd do atendente que iniciou o pedido
            pedido.setAtendente(UsuarioStatic.getInstance().getId());
            // Grava a mesa utilizada pelo pedido
            pedido.setMesa(mesa);
            // After this point, items that other windows add through pedido.getItensPedido() are
            // the ones that jButton2ActionPerformed inserts.
            pedido.setItensPedido(itensPedido);

            // Order id is quoted, attendant and table ids are not, and 'A' is the initial
            // conclusao that the confirm and close paths later change to 'N' or 'C'.
            String sql = "INSERT INTO `cadpedidos`(`id_pedido`,"
                    + "`atendente_pedido`, `conclusao`, `fk_mesa`) "
                    + "VALUES ('" + pedido.getId() + "'," + pedido.getAtendente() + ",'A'," + pedido.getMesa().getId() + ")";

            System.out.println("ANDAMENTO: " + sql);

            // Local variable that shadows the field: only this insert statement is closed, and the
            // field stmt stays open.
            Statement stmt = conn.createStatement();
            stmt.execute(sql);
            stmt.close();

        } catch (SQLException ex) {
            System.out.println("aqui 1" + ex);
            // On failure, the user is told and the window is disposed; because flag was just
            // cleared, formWindowClosed returns at once.
            JOptionPane.showMessageDialog(this, "Não foi possível abrir o pedido da mesa " + mesa.getNome(), "Não foi possível", JOptionPane.INFORMATION_MESSAGE);
            dispose();
        }
    }

    /**
     * Entry point after construction: conn must be stored before inicializar, which immediately
     * creates a statement from it.
     */
    public void initVar(Connection conn) {
        this.conn = conn;
        inicializar();
    }

    /**
     * Recomputes the order total from itensPedido and the prices in produtos and writes it to
     * jTextField4.
     */
    private void atualizaTotal() {
        Double total = 0.0;

        // Pecorre os itens do pedidos para somar todos os itens
        for (ItensPedido itensPedido1 : itensPedido) {
            Produto produto = null;

            // Pega no o produto, por meio do código do produto, para poder exibir nome e preço
            for (Produto prod : produtos) {
                // Matches on product id and takes the first Produto found; duplicates in produtos
                // do not change the result.
                if (itensPedido1.getFk_produto() == prod.getId()) {
                    produto = prod;
                    break;
                }
            }

            // A missing product shows one dialog per unmatched item and adds nothing. Example: 2
            // items at 7.5 and 1 at 3.0 give 15.0 + 3.0 = 18.0.
            if (produto != null) {
                total += (produto.getPreco() * itensPedido1.getQuantidade());
            } else {
                JOptionPane.showMessageDialog(this, "Não foi possível identificar um ou mais produto(s)", "Não foi possível", JOptionPane.INFORMATION_MESSAGE);
            }

        }
        // Uses Double's default text, so the example total appears as "18.0 R$".
        jTextField4.setText(total + " R$");
    }

    /**
     * Stand-alone launch: it applies the Windows look and feel when installed, then shows the
     * frame for a test table without calling initVar, so there is no connection and the category
     * list is empty.
     */
    public static void main(String args[]) {

        try {
            // When no installed look and feel is named "Windows", the loop ends without a change
            // and the default remains.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Windows".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(FrmCadPedido.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(FrmCadPedido.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(FrmCadPedido.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(FrmCadPedido.class.getName()).log(Level.SEVERE, null, ex);
        }

        // The frame is built on the event dispatch thread, as Swing requires.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Mesa mesaTeste = new Mesa();
                mesaTeste.setNome("MESA TESTE");
                new FrmCadPedido(mesaTeste).setVisible(true);
            }
        });

    }

    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    /**
     * Product table filled by jTable4MouseClicked and read by jTable1MouseClicked.
     */
    private JTable jTable1;
    private JTable jTable2;
    /**
     * Items table shared with the add and delete windows and read by jButton3ActionPerformed.
     */
    private JTable jTable3;
    /**
     * Category table filled once in inicializar.
     */
    private JTable jTable4;
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JTextField jTextField3;
    /**
     * Read-only total field written by atualizaTotal and handed to the add and delete windows.
     */
    private JTextField jTextField4;
    /**
     * Read-only client field; clicking it opens the client search, and atualizaNomeCliente writes
     * it.
     */
    private JTextField jTextField5;

}
