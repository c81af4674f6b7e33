/*
 * Polls the database every two seconds for today's orders that are not concluded and appends new
 * ones to the shared order list held by the PedidosAndMesas singleton. Each pass opens a
 * connection and excludes ids already in that list. For every new row it builds a Pedido with its
 * table, client and items; when the row names a table, it recolours that table's button by
 * conclusion status and notifies this Observable's observers. The constructor creates a
 * PedidoObserver from this object and the given JTable. run loops forever and never returns to its
 * caller.
 */
package sistema.pedido.control;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextArea;

import sistema.pedido.model.Cliente;
import sistema.pedido.model.ItensPedido;
import sistema.pedido.model.Mesa;
import sistema.pedido.model.Pedido;
import sistema.pedido.ultil.PedidosAndMesas;

public class ControlThreadVerificaPedidos extends Observable implements Runnable {
    private PedidoObserver pedidoObserver;
    private final JTextArea jTextAreaConta;

    /**
     * The table is not stored here; it goes only to the PedidoObserver.
     */
    public ControlThreadVerificaPedidos(JTextArea jTextAreaConta, JTable jTable) {
        this.jTextAreaConta = jTextAreaConta;
        this.pedidoObserver = new PedidoObserver(this, jTable);
    }

    @Override
    public synchronized void run() {
        while (true) {
            // A fresh factory, connection and statement are used on each pass; the inner finally
            // nulls them before the next pass.
            ConnectionFactory connFactory = null;
            Connection conn = null;
            Statement stm = null;
            try {
                connFactory = new ConnectionFactory();
                conn = connFactory.getConnection();
                //atualiza lista de pedidos da sessao baseada na lista de pedidos do banco sql.
                String sql = "SELECT * FROM cadpedidos WHERE conclusao <> 'S' AND CAST(data_pedido AS DATE) = CURRENT_DATE";
                //CAST(data_pedido AS DATE) usado para comparar somente a data.
                List<String> idsIgnorados = new ArrayList<String>();
                // Every order already in the session list adds one placeholder. For example, ids
                // "10" and "11" make the query end in "AND id_pedido <> ? AND id_pedido <> ?", and
                // the loop below binds "10" to parameter 1 and "11" to parameter 2, so only orders
                // not yet loaded come back. A null list adds no filter.
                if (PedidosAndMesas.getInstance().getPedidos() != null) {
                    for (Pedido pedidoMontaSql : PedidosAndMesas.getInstance().getPedidos()) {
                        sql += " AND id_pedido <> ?";
                        idsIgnorados.add(pedidoMontaSql.getId());
                    }
                }

                PreparedStatement pstm = conn.prepareStatement(sql);
                stm = pstm;
                // JDBC parameter indexes start at 1, hence i + 1.
                for (int i = 0; i < idsIgnorados.size(); i++) {
                    pstm.setString(i + 1, idsIgnorados.get(i));
                }
                ResultSet res = pstm.executeQuery();
                while (res.next()) {
                    // While the shared list is null, every returned row is skipped, so that pass
                    // adds nothing.
                    if (PedidosAndMesas.getInstance().getPedidos() != null) {
                        // Placeholder table with id -1 and a new JButton. It stays in place when
                        // the row has fk_mesa -1 or an id that matches no table in the shared
                        // list, so the order always gets a Mesa object.
                        Mesa mesaNewPedido = new Mesa();
                        //-1 = sem mesa
                        mesaNewPedido.setId(-1);
                        mesaNewPedido.setLabel(new JButton());
                        if (res.getInt("fk_mesa") != -1) {
                            for (Mesa mesa : PedidosAndMesas.getInstance().getMesas()) {
                                if (mesa.getId() == res.getInt("fk_mesa")) {
                                    mesaNewPedido = mesa;
                                    break;
                                }
                            }
                        }
                        Pedido newPedido = new Pedido();
                        newPedido.setId(res.getString("id_pedido"));
                        newPedido.setAtendente(res.getInt("atendente_pedido"));
                        newPedido.setItensPedido(new ArrayList<ItensPedido>());
                        newPedido.setAndamento(res.getString("conclusao"));
                        Cliente cliente = new Cliente();
                        cliente.setId(res.getInt("fk_cliente"));
                        if (res.getString("cliente") != null) {
                            cliente.setNome(res.getString("cliente"));
                        }
                        newPedido.setModCliente(cliente);
                        newPedido.setMesa(mesaNewPedido);
                        PedidosAndMesas.getInstance().getPedidos().add(newPedido);
                        System.out.println(newPedido.getAndamento());

                        //Altera icone da mesa conforme a conclusao do pedido
                        if (res.getInt("fk_mesa") != -1) {
                            // The code is trimmed first, so a padded value such as "A " still
                            // matches. "S" and "C" give green, "A" yellow, "N" red, and any other
                            // value changes nothing. Each recognised code marks this Observable
                            // changed and notifies observers once for that row.
                            switch (res.getString("conclusao").trim()) {
                                case "S":
                                    //Icone verde.
                                    mesaNewPedido.getLabel().setIcon(new ImageIcon("src/sistema/pedido/icons/icon-green.png"));
                                    mesaNewPedido.getLabel().validate();
                                    mesaNewPedido.getLabel().repaint();
                                    setChanged();
                                    notifyObservers();
                                    break;
                                case "A":
                                    //Icone amarelo.
                                    mesaNewPedido.getLabel().setIcon(new ImageIcon("src/sistema/pedido/icons/icon-yellow.png"));
                                    mesaNewPedido.getLabel().validate();
                                    mesaNewPedido.getLabel().repaint();
                                    setChanged();
                                    notifyObservers();
                                    break;
                                case "N":
                                    //Icone vermelho.
                                    mesaNewPedido.getLabel().setIcon(new ImageIcon("src/sistema/pedido/icons/icon-red.png"));
                                    mesaNewPedido.getLabel().validate();
                                    mesaNewPedido.getLabel().repaint();
                                    setChanged();
                                    notifyObservers();
                                    break;
                                case "C":
                                    //Icone verde.
                                    mesaNewPedido.getLabel().setIcon(new ImageIcon("src/sistema/pedido/icons/icon-green.png"));
                                    mesaNewPedido.getLabel().validate();
                                    mesaNewPedido.getLabel().repaint();
                                    setChanged();
                                    notifyObservers();
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Items are loaded for each new order with a second prepared statement on
                        // the same connection; stm now points to it, so the finally block closes
                        // this statement.
                        String sqlPedItens = "SELECT * FROM caditenspedidos WHERE fk_pedido = ?";
                        PreparedStatement pstmItens = conn.prepareStatement(sqlPedItens);
                        stm = pstmItens;
                        pstmItens.setString(1, res.getString("id_pedido"));
                        ResultSet resPedItens = pstmItens.executeQuery();
                        newPedido.getItensPedido().removeAll(newPedido.getItensPedido());
                        while (resPedItens.next()) {
                            ItensPedido itensPedido = new ItensPedido();
                            itensPedido.setId(resPedItens.getInt("id_item_pedido"));
                            itensPedido.setFk_pedido(resPedItens.getString("fk_pedido"));
                            itensPedido.setFk_produto(resPedItens.getInt("fk_produto"));
                            itensPedido.setQuantidade(resPedItens.getInt("quantidade"));
                            newPedido.getItensPedido().add(itensPedido);
                        }
                        resPedItens.close();
                        resPedItens = null;
                    }

                }
                res.close();
                res = null;
            } catch (NullPointerException ex) {
                System.out.println("1: " + ex.getMessage());
            } catch (SQLException ex) {
                System.out.println("2: " + ex.getMessage());
            } finally {
                // Runs even after an error: it closes the statement held in stm and returns the
                // connection through desconnect on the factory that opened it.
                try {
                    if (stm != null) {
                        stm.close();
                    }
                    if (conn != null) {
                        connFactory.desconnect(conn);
                    }

                } catch (SQLException ex) {
                    System.out.println("" + ex.getMessage());
                } finally {
                    try {
                        // The sleep sets the poll interval to about 2000 ms; an interrupt is only
                        // printed, so the loop keeps running.
                        Thread.yield();
                        Thread.sleep(2000);
                    } catch (InterruptedException ex) {
                        System.out.println("2: " + ex.getMessage());
                    }
                    connFactory = null;
                    conn = null;
                    stm = null;
                }
            }
        }
    }
}
