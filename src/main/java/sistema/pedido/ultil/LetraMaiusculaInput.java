/*
 * Upper-cases text as it enters Swing text fields by installing itself as the DocumentFilter of
 * each JTextField with an AbstractDocument found in a container when it is built. Each nested
 * container gets its own instance through recursion, and fields added after construction are not
 * covered.
 */
package sistema.pedido.ultil;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Turns what is typed or pasted into every text field of the container, nested panels included,
 * into upper case.
 */
public class LetraMaiusculaInput extends DocumentFilter {

    public LetraMaiusculaInput(Container container) {
        for (Component componente : container.getComponents()) {
            // JTextField is itself a Container, so a field whose document cannot take a filter
            // falls to the next branch instead.
            if (componente instanceof JTextField && ((JTextField) componente).getDocument() instanceof AbstractDocument) {
                ((AbstractDocument) ((JTextField) componente).getDocument()).setDocumentFilter(this);
            } else if (componente instanceof Container) {
                new LetraMaiusculaInput((Container) componente);
            }
        }
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String texto, AttributeSet attr) throws BadLocationException {
        // Null passes through unchanged; toUpperCase follows the default locale.
        super.insertString(fb, offset, texto == null ? null : texto.toUpperCase(), attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String texto, AttributeSet attrs) throws BadLocationException {
        super.replace(fb, offset, length, texto == null ? null : texto.toUpperCase(), attrs);
    }
}
