/*
 * Polls the database on its own loop and brings the shared order list in PedidosAndMesas in line
 * with today's rows in cadpedidos. For each tracked order whose row is returned it copies the
 * status, client and table, recolours that table's label by status, drops served or cancelled
 * orders from the list (deleting cancelled rows), and notifies observers, among them the
 * PedidoObserver built in the constructor, which redraws the order table. It then reloads the
 * items of every order still listed and, unless some matched order had no table, turns green each
 * table with no open order today. run never returns, so calling it directly blocks the caller.
 */
package sistema.pedido.control;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Observable;

import javax.swing.ImageIcon;
import javax.swing.JTable;

import sistema.pedido.model.Cliente;
import sistema.pedido.model.ItensPedido;
import sistema.pedido.model.Pedido;
import sistema.pedido.ultil.PedidosAndMesas;

public class ControlThreadVerificaPedidosConcluidos extends Observable implements Runnable {

    /**
     * Only keeps a reference, since the observer registers itself with this object in its own
     * constructor.
     */
    private PedidoObserver pedidoObserver;

    /**
     * The table's model must be a DefaultTableModel, because PedidoObserver casts it.
     */
    public ControlThreadVerificaPedidosConcluidos(JTable jTable) {
        pedidoObserver= new PedidoObserver(this, jTable);
    }

    /**
     * The monitor on this object is held for the whole endless loop, so Observable's synchronized
     * methods such as addObserver, called from another thread, block while it runs.
     */
    @Override
    public synchronized void run() {
        // One factory for the whole loop; a fresh connection is opened and released on every pass.
        ConnectionFactory connFactory = new ConnectionFactory();
        while (true) {
            Connection conn = null;
            Statement stm = null;
            ResultSet res = null;
            String sql;
            String sqlDeleteCancelado;
            try {
                conn = connFactory.getConnection();
                stm = conn.createStatement();
                // Starts from all orders dated today; the loop then appends one id test per
                // tracked order, the first joined with AND and the rest with OR, so with ids p1
                // and p2 the text ends "... AND id_pedido = 'p1' OR id_pedido = 'p2'", and with an
                // empty list every order from today is returned.
                sql = "SELECT id_pedido,conclusao,cliente,fk_cliente,fk_mesa FROM cadpedidos WHERE CAST(data_pedido AS DATE) = CURRENT_DATE";
                for (Pedido pedidoMontaSql : PedidosAndMesas.getInstance().getPedidos()) {
                    if (sql.contains("AND")) {
                        sql += " OR id_pedido = '" + pedidoMontaSql.getId() + "'";
                    } else {
                        sql += " AND id_pedido = '" + pedidoMontaSql.getId() + "'";
                    }
                }
                res = stm.executeQuery(sql);
                // Cleared when a matched order has fk_mesa -1, which skips the green pass at the
                // end of this cycle.
                boolean flag = true;

                //verificando se existe pedido com status Concluído
                nextPedido:
                while (res.next()) {
                    // Rows are paired with tracked orders by id; a row with no tracked order is
                    // ignored.
                    for (Pedido pedido : PedidosAndMesas.getInstance().getPedidos()) {
                        if (res.getString("id_pedido").equals(pedido.getId())) {
                            // break leaves only the inner loop, so an order whose status has not
                            // changed is skipped, except status "N", which is reprocessed on every
                            // pass and so repaints red and notifies each cycle.
                            if (pedido.getAndamento().equals(res.getString("conclusao").trim()) && !pedido.getAndamento().equals("N")) {
                                break;
                            }

                            // Attaches the table whose id matches fk_mesa; if none matches, the
                            // order keeps whatever table it already had.
                            if (res.getInt("fk_mesa") != -1) {
                                for (int i = 0; i < PedidosAndMesas.getInstance().getMesas().size(); i++) {
                                    if (PedidosAndMesas.getInstance().getMesas().get(i).getId() == res.getInt("fk_mesa")) {
                                        pedido.setMesa(PedidosAndMesas.getInstance().getMesas().get(i));
                                        break;
                                    }
                                }
                            } else {
                                flag = false;
                            }

                            // Trimmed so the comparisons and switch below see the bare status
                            // letter.
                            pedido.setAndamento(res.getString("conclusao").trim());
                            //metendo as informações do cliente no atributo

                            Cliente cliente = new Cliente();

                            cliente.setId(res.getInt("fk_cliente"));

                            if (res.getString("cliente") != null) {
                                cliente.setNome(res.getString("cliente"));
                            }

                            pedido.setModCliente(cliente);

                            // Orders without a table get no icon change and send no notification
                            // here.
                            if (res.getInt("fk_mesa") != -1) {
                                switch (res.getString("conclusao").trim()) {
                                    // "A" paints yellow and "N" red; each case continues the
                                    // labelled outer loop, moving to the next row instead of going
                                    // on through the order list.
                                    case "A":
                                        pedido.getMesa().getLabel().setIcon(new ImageIcon("src/sistema/pedido/icons/icon-yellow.png"));
                                        pedido.getMesa().getLabel().validate();
                                        pedido.getMesa().getLabel().repaint();
                                        this.setChanged();
                                        this.notifyObservers();
                                        continue nextPedido;
                                    case "N":
                                        pedido.getMesa().getLabel().setIcon(new ImageIcon("src/sistema/pedido/icons/icon-red.png"));
                                        pedido.getMesa().getLabel().validate();
                                        pedido.getMesa().getLabel().repaint();
                                        this.setChanged();
                                        this.notifyObservers();
                                        continue nextPedido;
                                    // "C" paints green, deletes the order's row from cadpedidos
                                    // and removes it from the shared list.
                                    case "C":
                                        //removendo mesa e deixando ociosa
                                        pedido.getMesa().getLabel().setIcon(new ImageIcon("src/sistema/pedido/icons/icon-green.png"));
                                        pedido.getMesa().getLabel().validate();
                                        pedido.getMesa().getLabel().repaint();
                                        sqlDeleteCancelado = "DELETE FROM cadpedidos WHERE id_pedido ='" + pedido.getId() + "'";
                                        // A separate Statement is needed because executing on the
                                        // one that produced res would close res while it is still
                                        // being read.
                                        stm = conn.createStatement();
                                        stm.execute(sqlDeleteCancelado);
                                        PedidosAndMesas.getInstance().getPedidos().remove(pedido);
                                        this.setChanged();
                                        this.notifyObservers();
                                        System.out.println("to aqui agora");
                                        // Jumping to the next row here matters: advancing the
                                        // for-each iterator after the list was changed would throw
                                        // ConcurrentModificationException with the standard list
                                        // classes.
                                        continue nextPedido;
                                    // "S" paints green and removes the order from the list but
                                    // keeps its row; the table query below excludes it because of
                                    // conclusao <> 'S'.
                                    case "S":
                                        //colocando a mesa como ociosa
                                        pedido.getMesa().getLabel().setIcon(new ImageIcon("src/sistema/pedido/icons/icon-green.png"));
                                        pedido.getMesa().getLabel().validate();
                                        pedido.getMesa().getLabel().repaint();
                                        PedidosAndMesas.getInstance().getPedidos().remove(pedido);
                                        this.setChanged();
                                        this.notifyObservers();
                                        continue nextPedido;
                                    // Any other status letter changes nothing visible and sends no
                                    // notification.
                                    default:
                                        continue nextPedido;
                                }
                            }
                        }
                    }
                }

                //recarrega os Itens de cada Pedido
                for (int i = 0; i < PedidosAndMesas.getInstance().getPedidos().size(); i++) {
                    String sqlAtualizaItens = "SELECT * FROM caditenspedidos WHERE fk_pedido = '" + PedidosAndMesas.getInstance().getPedidos().get(i).getId() + "'";
                    stm = conn.createStatement();
                    ResultSet ress = stm.executeQuery(sqlAtualizaItens);
                    PedidosAndMesas.getInstance().getPedidos().get(i).getItensPedido().removeAll(PedidosAndMesas.getInstance().getPedidos().get(i).getItensPedido());

                    while (ress.next()) {
                        ItensPedido itensPedido = new ItensPedido();
                        itensPedido.setId(ress.getInt("id_item_pedido"));
                        itensPedido.setFk_pedido(ress.getString("fk_pedido"));
                        itensPedido.setFk_produto(ress.getInt("fk_produto"));
                        itensPedido.setQuantidade(ress.getInt("quantidade"));
                        PedidosAndMesas.getInstance().getPedidos().get(i).getItensPedido().add(itensPedido);
                    }
                }

                //só muda para verde se todos os pedidos estiverem com fk_mesa !== -1
                if (flag) {
                    for (int i = 0; i < PedidosAndMesas.getInstance().getMesas().size(); i++) {
                        // A table counts as free when none of today's orders for it has a status
                        // other than 'S'.
                        String sqlStatus = "SELECT conclusao FROM cadpedidos WHERE fk_mesa = " + PedidosAndMesas.getInstance().getMesas().get(i).getId() + " AND CAST(data_pedido AS DATE) = CURRENT_DATE AND conclusao <> 'S'";

                        Statement stmtStatus = conn.createStatement();
                        ResultSet rsStatus = stmtStatus.executeQuery(sqlStatus);

                        if (!rsStatus.next()) {
                            PedidosAndMesas.getInstance().getMesas().get(i).getLabel().setIcon(new ImageIcon("src/sistema/pedido/icons/icon-green.png"));
                            PedidosAndMesas.getInstance().getMesas().get(i).getLabel().validate();
                            PedidosAndMesas.getInstance().getMesas().get(i).getLabel().repaint();
                        }
                    }
                }
            } catch (SQLException ex) {
                System.out.println("Erro 31: " + ex.getMessage());
            } finally {
                // Connection, last statement and first result set are released on every pass,
                // success or failure.
                if (conn != null) {
                    connFactory.desconnect(conn);
                    conn = null;
                }
                if (stm != null) {
                    try {
                        stm.close();
                        stm = null;
                    } catch (SQLException ex) {
                        System.out.println(ex.getMessage());
                    }
                }
                if (res != null) {
                    try {
                        res.close();
                        res = null;
                    } catch (SQLException ex) {
                        System.out.println(ex.getMessage());
                    }
                }
                // Pauses 1800 ms, so a new pass starts about 1.8 seconds after the previous one
                // ends; an interrupt is only printed and does not stop the loop.
                try {
                    Thread.yield();
                    Thread.sleep(1800);
                } catch (InterruptedException ex) {
                    System.out.println(ex.getMessage());
                }
            }
        }

    }

}
