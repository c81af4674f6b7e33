/*
 * Gives the tests their Swing and database helpers. edt runs code on the event thread and waits
 * for it. esperar polls a condition through edt until it holds or 20 seconds pass, and janela and
 * responder use it to wait for a window or a dialog button to appear. campo reads private fields
 * by reflection, and clicar and botao stand in for the user's mouse. executar, valor and limpar
 * each open their own connection from ConnectionFactory.
 */
package sistema.pedido;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import sistema.pedido.control.ConnectionFactory;

/**
 * Drives the windows on the event thread, answers JOptionPane dialogs by their buttons and reads
 * and writes the test database.
 */
public class UtilTeste {

    public static <T> T edt(Callable<T> acao) throws Exception {
        // invokeAndWait takes a Runnable, so the result comes back through this reference.
        AtomicReference<T> resultado = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                resultado.set(acao.call());
            } catch (Exception ex) {
                // Checked exceptions can't leave the Runnable. Wrapped like this, they reach the
                // caller of edt as the cause of an InvocationTargetException thrown by
                // invokeAndWait. Both overloads block until the code has run and must not be
                // called on the event thread, where invokeAndWait throws an Error.
                throw new RuntimeException(ex);
            }
        });
        return resultado.get();
    }

    public static void edt(Runnable acao) throws Exception {
        SwingUtilities.invokeAndWait(acao);
    }

    public static void esperar(Callable<Boolean> condicao) throws Exception {
        // Deadline of 20000 ms from now; with 100 ms sleeps between tries, that is roughly 200
        // tries.
        long fim = System.currentTimeMillis() + 20000;
        while (true) {
            try {
                if (edt(condicao)) {
                    return;
                }
            } catch (Exception ex) {
                // A list that a poller is rebuilding meanwhile: ask again.
            }
            // The deadline is checked only after a failed try, so the condition is always tried at
            // least once.
            if (System.currentTimeMillis() > fim) {
                fail("a condição não se cumpriu a tempo");
            }
            Thread.sleep(100);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T campo(Object objeto, String nome) {
        try {
            // getDeclaredField looks only at the object's runtime class, not its superclasses. The
            // cast to T is unchecked, so a wrong type fails with ClassCastException where the
            // caller uses the value.
            Field field = objeto.getClass().getDeclaredField(nome);
            field.setAccessible(true);
            return (T) field.get(objeto);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Presses, releases and clicks the left button on a row, as a user's click does. */
    public static void clicar(Component c, int linha) {
        // For a JTable the click lands two pixels inside the row's first cell; for any other
        // component it lands at (3, 3).
        Rectangle r = c instanceof JTable ? ((JTable) c).getCellRect(linha, 0, true) : new Rectangle(1, 1);
        for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
            // dispatchEvent delivers each event at once, so the tests call clicar inside edt to
            // keep it on the event thread.
            c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
        }
    }

    public static <T extends Window> T janela(Class<T> tipo) throws Exception {
        AtomicReference<T> achada = new AtomicReference<>();
        esperar(() -> {
            for (Window w : Window.getWindows()) {
                // If several showing windows match, the last one in getWindows order is the one
                // returned.
                if (tipo.isInstance(w) && w.isShowing()) {
                    achada.set(tipo.cast(w));
                }
            }
            return achada.get() != null;
        });
        return achada.get();
    }

    /** Presses the button of the open dialog (JOptionPane) whose text is the UIManager's key. */
    public static void responder(String chave) throws Exception {
        // The text is looked up through the key so it matches the current look and feel's wording,
        // for example for "OptionPane.okButtonText".
        String texto = javax.swing.UIManager.getString(chave);
        AtomicReference<AbstractButton> botao = new AtomicReference<>();
        esperar(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // The last showing dialog in getWindows order decides: if it lacks the button,
                    // the result is null again and the wait goes on.
                    botao.set(botao(w, texto));
                }
            }
            return botao.get() != null;
        });
        edt(() -> botao.get().doClick());
    }

    public static AbstractButton botao(Container c, String texto) {
        for (Component filho : c.getComponents()) {
            // Depth-first: the first matching button in component order wins, and null is returned
            // when none matches.
            if (filho instanceof AbstractButton && texto.equals(((AbstractButton) filho).getText())) {
                return (AbstractButton) filho;
            }
            if (filho instanceof Container && botao((Container) filho, texto) != null) {
                return botao((Container) filho, texto);
            }
        }
        return null;
    }

    public static int executar(String sql, Object... parametros) throws Exception {
        // RETURN_GENERATED_KEYS lets an INSERT report its new id; the connection and the statement
        // close when the block ends.
        try (Connection conn = new ConnectionFactory().getConnection(); PreparedStatement ps = conn.prepareStatement(sql, PreparedStatement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            // Statements that generate no key, such as DELETE, return 0.
            return rs.next() ? rs.getInt(1) : 0;
        }
    }

    public static String valor(String sql, Object... parametros) throws Exception {
        try (Connection conn = new ConnectionFactory().getConnection(); PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                ps.setObject(i + 1, parametros[i]);
            }
            ResultSet rs = ps.executeQuery();
            // Returns null both when no row matches and when the first column holds SQL NULL.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public static void limpar() throws Exception {
        // Empties the six tables in this order, with one DELETE on a new connection each.
        for (String tabela : new String[]{"cadmesas", "cadsecao", "cadprod", "cadcliente", "cadpedidos", "caditenspedidos"}) {
            executar("DELETE FROM " + tabela);
        }
    }
}
