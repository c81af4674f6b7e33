/*
 * Stand-in for the Daruma receipt printer's library (a device, not rebuilt here). It prints the
 * text it is given, tags and all, as one line on standard output.
 */
package br.com.daruma.jna;

public class DUAL {

    public static int iImprimirTexto(String texto, int tamanho) {
        System.out.println(texto);
        return 1;
    }
}
