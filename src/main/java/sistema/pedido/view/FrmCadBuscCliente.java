/*
 * Client picker for an order. Pesquisar fills a read-only table from cadcliente with every client
 * whose name contains the typed text; Selecionar takes the highlighted row, while Cadastrar first
 * inserts a new client and reads back its generated code. Both end in escolheCliente, which sets a
 * Cliente holding only id and name on the order, has the order window show the name, and disposes
 * this window, which fires windowClosed and enables the order window. initVar must supply the
 * connection before any button is pressed.
 */
package sistema.pedido.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import sistema.pedido.model.Cliente;
import sistema.pedido.model.Pedido;

/**
 * Finds a client in cadcliente by part of the name, or registers a new one, and makes it the
 * order's client. The order window that opened it is enabled again whenever it closes.
 */
public class FrmCadBuscCliente extends JFrame {

    /**
     * Set by initVar; each query and insert uses it directly, and closing it is left to the
     * caller.
     */
    private Connection conn;
    /**
     * The order whose client gets replaced by a new Cliente object, not edited in place.
     */
    private final Pedido pedido;
    /**
     * Receives atualizaNomeCliente after a choice and setEnabled(true) when this window closes.
     */
    private final FrmCadPedido frmCadPedido;

    public Connection getConn() {
        return conn;
    }

    /**
     * The fields are assigned after initComponents; the handlers that read them only run once the
     * window is shown.
     */
    public FrmCadBuscCliente(Pedido pedido, FrmCadPedido frmCadPedido) {

        initComponents();

        this.pedido = pedido;
        this.frmCadPedido = frmCadPedido;
    }

    /**
     * Builds and lays out the components; none of this reads the order or the connection, so it
     * can run before those fields are set.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        jTextField1 = new JTextField();
        jButton1 = new JButton();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jButton2 = new JButton();
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        jTextField2 = new JTextField();
        jLabel3 = new JLabel();
        jTextField3 = new JTextField();
        jLabel4 = new JLabel();
        jTextField4 = new JTextField();
        jLabel5 = new JLabel();
        jTextField5 = new JTextField();
        jLabel6 = new JLabel();
        jTextField6 = new JTextField();
        jLabel7 = new JLabel();
        jTextField7 = new JTextField();
        jButton3 = new JButton();

        setTitle("Cliente");
        // windowClosed fires after dispose, which both choice paths call.
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jLabel1.setText("Nome");

        jButton1.setText("Pesquisar");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Three columns: code, name and phone, matching the query's codcli, cliente and tel1.
        jTable1.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{
                    "Código", "Nome", "Telefone"
                }
        ) {
            // Cells are read-only, so the code and name read on selection are the ones the search
            // loaded.
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        });
        jScrollPane1.setViewportView(jTable1);

        // Selecionar reads the highlighted row; no double-click handler is installed.
        jButton2.setText("Selecionar");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        // Registration panel; its labels and fields pair up row by row in the vertical layout.
        jPanel1.setBorder(BorderFactory.createTitledBorder("NOVO CLIENTE"));

        jLabel2.setText("Nome");
        jLabel3.setText("Telefone");
        jLabel4.setText("Endereço");
        jLabel5.setText("Número");
        jLabel6.setText("Referência");
        jLabel7.setText("Profissão");

        jButton3.setText("Cadastrar");
        jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel3)
                    .addComponent(jLabel4)
                    .addComponent(jLabel5)
                    .addComponent(jLabel6)
                    .addComponent(jLabel7))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jTextField2)
                    .addComponent(jTextField3)
                    .addComponent(jTextField4)
                    .addComponent(jTextField5)
                    .addComponent(jTextField6)
                    .addComponent(jTextField7)
                    .addComponent(jButton3, GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(jTextField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(jTextField3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(jTextField4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jTextField5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(jTextField6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(jTextField7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButton3)
                .addContainerGap())
        );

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
                        .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1))
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 420, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton2, GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        DefaultTableModel dtm = (DefaultTableModel) jTable1.getModel();
        // Clears earlier results so the table shows only this search.
        dtm.setNumRows(0);
        try {
            // The text goes in as a bound parameter wrapped in %, so typing SIL matches any name
            // containing SIL, and an empty field becomes %% and lists every client, ordered by
            // name.
            PreparedStatement ps = conn.prepareStatement("SELECT codcli,cliente,tel1 FROM cadcliente WHERE cliente LIKE ? ORDER BY cliente");
            ps.setString(1, "%" + jTextField1.getText().trim() + "%");
            // Runs the query each time Pesquisar is pressed; nothing is cached between searches.
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // The code is stored as an Integer, which jButton2ActionPerformed casts back to
                // int.
                dtm.addRow(new Object[]{rs.getInt("codcli"), rs.getString("cliente"), rs.getString("tel1")});
            }
            // Closing the statement also closes its result set.
            ps.close();
        } catch (SQLException ex) {
            // A failed query is only printed, leaving the table cleared.
            System.out.println(ex.getMessage());
        }
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        // getSelectedRow and JTable.getValueAt both use view indices, so the values read are those
        // of the highlighted row; -1 means no selection.
        int row = jTable1.getSelectedRow();
        if (row == -1) {
            // Warns and keeps the window open when no row is selected.
            JOptionPane.showMessageDialog(this, "Selecione um cliente", "Cliente", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The name is taken as shown in the table, not reloaded from the database.
        escolheCliente((int) jTable1.getValueAt(row, 0), String.valueOf(jTable1.getValueAt(row, 1)));
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        // Only the name is required; trimming makes a name of spaces count as empty.
        String nome = jTextField2.getText().trim();
        // The warning returns before any database access, so no row is inserted.
        if (nome.equals("")) {
            JOptionPane.showMessageDialog(this, "Informe o nome do cliente", "Cliente", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try {
            // RETURN_GENERATED_KEYS lets the code assigned by the database be read after the
            // insert.
            PreparedStatement ps = conn.prepareStatement("INSERT INTO cadcliente (cliente,tel1,endereco,numero,complemento,profissao) VALUES (?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
            ps.setString(1, nome);
            // Order matches placeholders 2 to 6: Telefone to tel1, Endereço to endereco, Número to
            // numero, Referência to complemento, Profissão to profissao.
            JTextField[] campos = {jTextField3, jTextField4, jTextField5, jTextField6, jTextField7};
            // i + 2 shifts past the name in placeholder 1.
            for (int i = 0; i < campos.length; i++) {
                // An empty field is saved as null, which the order slip prints as "Não informado".
                ps.setString(i + 2, campos[i].getText().trim().equals("") ? null : campos[i].getText().trim());
            }
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            // The single generated key sits in column 1 of the first row, so next must run before
            // getInt.
            rs.next();
            int id = rs.getInt(1);
            ps.close();
            // The new client becomes the order's client at once, under the trimmed name just
            // saved.
            escolheCliente(id, nome);
        } catch (SQLException ex) {
            // On any SQL failure the window stays open and the order's client is unchanged.
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Builds a Cliente with only id and name set, the other fields left null, and puts it on the
     * order; the order window then redraws the name before dispose closes this window.
     */
    private void escolheCliente(int id, String nome) {
        Cliente cliente = new Cliente();
        cliente.setId(id);
        cliente.setNome(nome);
        // Replaces the object rather than editing it, so a Cliente already held elsewhere keeps
        // its old values.
        pedido.setModCliente(cliente);
        frmCadPedido.atualizaNomeCliente();
        dispose();
    }

    /**
     * Runs on windowClosed, so the order window is enabled again after either choice path disposes
     * this one.
     */
    private void formWindowClosed(WindowEvent evt) {
        frmCadPedido.setEnabled(true);
    }

    /**
     * Must run before Pesquisar or Cadastrar, since both prepare statements on this connection.
     */
    public void initVar(Connection conn) {
        this.conn = conn;
    }

    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    /**
     * Search text; jTextField2 to jTextField7 hold the new client's name, phone, address, number,
     * reference and profession, in panel order.
     */
    private JTextField jTextField1;
    private JTextField jTextField2;
    private JTextField jTextField3;
    private JTextField jTextField4;
    private JTextField jTextField5;
    private JTextField jTextField6;
    private JTextField jTextField7;
}
