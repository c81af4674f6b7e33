package sistema.pedido.control;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens and releases connections to the database named in config.properties. A connection that
 * cannot be opened is reported and returned as null.
 */
public class ConnectionFactory {

    /**
     * Read once: the pollers ask for a connection every two seconds.
     */
    private static final Properties config = new Properties();

    static {
        try (InputStream in = ConnectionFactory.class.getResourceAsStream("/config.properties")) {
            config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        }
    }

    public static Properties getConfiguracoes() {
        return config;
    }

    public Connection getConnection() {
        try {
            return DriverManager.getConnection(config.getProperty("url"), config.getProperty("usuario"), config.getProperty("senha"));
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
            return null;
        }
    }

    public void desconnect(Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException ex) {
            System.out.println(ex.getMessage());
        }
    }
}
