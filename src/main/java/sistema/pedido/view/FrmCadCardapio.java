package sistema.pedido.view;

import java.sql.Connection;

import javax.swing.JFrame;

/**
 * Only the window that ControlOpenCloseWindow opens: this code does not say what it shows.
 */
public class FrmCadCardapio extends JFrame {

    private Connection conn;

    public Connection getConn() {
        return conn;
    }

    public FrmCadCardapio() {
        setTitle("Cardápio");
    }

    public void initVar(Connection conn) {
        this.conn = conn;
    }
}
