/*
 * Removes some or all units of one order item chosen in the caller's table. The constructor keeps
 * the order, its product list, the item table, the total field, the row index and the row's
 * current quantity, then limits the spinner to 1..quant. Pressing OK first lowers or deletes the
 * matching ItensPedido in the order. It then either rewrites the row's quantity cell or drops the
 * Produto and the row, and finally has FrmAdicionarProdutoPedido.atualizaTotal rewrite the total
 * field. The caller passes these objects in, so it sees every change.
 */
package sistema.pedido.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

import sistema.pedido.model.ItensPedido;
import sistema.pedido.model.Pedido;
import sistema.pedido.model.Produto;

/**
 * Asks how many units of the item in row index of jTable3 to remove, from 1 to all of them.
 */
public class FrmDeletarProdutoPedido extends JFrame {

    /**
     * Null until initVar is called; FrmCadPedidoTest waits for getConn to turn non-null before it
     * touches the dialog.
     */
    private Connection conn;
    private final Pedido pedido;
    private final ArrayList<Produto> produtos;
    private final JTable jTable3;
    private final JTextField jTextField4;
    /**
     * Row of jTable3 that is read again when OK is pressed, so it must still be the item's row at
     * that moment.
     */
    private final int index;
    /**
     * Units the row held when the dialog opened: both the spinner's maximum and the number that
     * remover is subtracted from.
     */
    private final int quant;

    public Connection getConn() {
        return conn;
    }

    public FrmDeletarProdutoPedido(Pedido pedido, ArrayList<Produto> produtos, JTable jTable3, JTextField jTextField4, int index, int quant) {

        initComponents();

        this.pedido = pedido;
        this.produtos = produtos;
        this.jTable3 = jTable3;
        this.jTextField4 = jTextField4;
        this.index = index;
        this.quant = quant;
        // Column 1 of the row supplies the name shown after "Quantidade a excluir de"; on OK,
        // column 0 gives the product id and column 2 takes the new quantity.
        jLabel2.setText(String.valueOf(jTable3.getValueAt(index, 1)));
        // Value 1, minimum 1, maximum quant, step 1. quant must be at least 1, since
        // SpinnerNumberModel rejects a start value above its maximum. With quant 1, the only
        // choice is to remove everything.
        jSpinner1.setModel(new SpinnerNumberModel(1, 1, quant, 1));
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jSpinner1 = new JSpinner();
        jButton1 = new JButton();
        jButton2 = new JButton();

        setTitle("Excluir produto");

        jLabel1.setText("Quantidade a excluir de");

        jButton1.setText("OK");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setText("Cancelar");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jSpinner1)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jButton2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2))
                .addContainerGap())
        );

        pack();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        try {
            // Pushes text typed into the spinner's editor into its model, so a number not yet
            // confirmed with Enter is what getValue returns.
            jSpinner1.commitEdit();
        } catch (ParseException ex) {
            // Keeps the last valid value.
        }
        int remover = (Integer) jSpinner1.getValue();
        // Column 0 must hold an Integer, the product id matched against fk_produto and
        // Produto.getId below.
        int idproduto = (int) jTable3.getValueAt(index, 0);
        DefaultTableModel dtm = (DefaultTableModel) jTable3.getModel();

        // Only the first item with this product id is changed; the break right after remove ends
        // the loop before the iterator moves on over the changed collection.
        for (ItensPedido itensPedido : pedido.getItensPedido()) {
            if (itensPedido.getFk_produto() == idproduto) {
                // Example: with quant 3, remover 1 leaves an item of 2 units, while remover 3
                // equals quant and deletes the item.
                if (remover < quant) {
                    itensPedido.setQuantidade(quant - remover);
                } else {
                    pedido.getItensPedido().remove(itensPedido);
                }
                break;
            }
        }

        // Repeats the same test so the table row follows the order: a partial removal writes 3 - 1
        // = 2 into column 2, and removing every unit deletes the row.
        if (remover < quant) {
            dtm.setValueAt(quant - remover, index, 2);
        } else {
            // All units: the item, the product and the row go, as for a single unit.
            for (Produto produto : produtos) {
                if (produto.getId() == idproduto) {
                    // Breaking right after remove keeps the for-each from asking the ArrayList's
                    // iterator for another element, which would throw
                    // ConcurrentModificationException.
                    produtos.remove(produto);
                    break;
                }
            }
            // The rows below move up by one in the caller's table.
            dtm.removeRow(index);
        }

        // Runs only after the order, produtos and the table are updated, so what it writes into
        // jTextField4 reflects the new quantities. In the tests, removing 1 of 3 units at 5.00
        // takes the total from "15.0 R$" to "10.0 R$".
        FrmAdicionarProdutoPedido.atualizaTotal(pedido, produtos, jTextField4);
        dispose();
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        // Cancelar leaves the order, produtos and the table as they were.
        dispose();
    }

    /**
     * Only stores the connection; nothing in this dialog reads it but getConn.
     */
    public void initVar(Connection conn) {
        this.conn = conn;
    }

    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JSpinner jSpinner1;
}
