package sistema.pedido.view;

import java.sql.Connection;

import javax.swing.JFrame;

/**
 * Only the window that ControlOpenCloseWindow opens: this code does not say what it shows.
 */
public class FrmCadSetorEmpresa extends JFrame {

    private Connection conn;

    public Connection getConn() {
        return conn;
    }

    public FrmCadSetorEmpresa() {
        setTitle("Setor da empresa");
    }

    public void initVar(Connection conn) {
        this.conn = conn;
    }
}
