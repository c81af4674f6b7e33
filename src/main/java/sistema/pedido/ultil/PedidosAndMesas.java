package sistema.pedido.ultil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sistema.pedido.model.Mesa;
import sistema.pedido.model.Pedido;

/**
 * The session's orders and tables, shared by the pollers and the event thread. The lists allow
 * changes while another thread, or the same for-each, goes over them.
 */
public class PedidosAndMesas {

    private static final PedidosAndMesas instance = new PedidosAndMesas();

    private final List<Pedido> pedidos = new CopyOnWriteArrayList<>();
    private final List<Mesa> mesas = new CopyOnWriteArrayList<>();

    public static PedidosAndMesas getInstance() {
        return instance;
    }

    public List<Pedido> getPedidos() {
        return pedidos;
    }

    public List<Mesa> getMesas() {
        return mesas;
    }
}
