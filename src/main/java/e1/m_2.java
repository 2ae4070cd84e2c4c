package e1;

/**
 * The app's merged holder class that the code imports under this name (as androidx's p_2): it holds
 * the object it is built with (q). ActionDispatcher kind 26 reads q as the medication catalog.
 */
public class m_2 {
    public final Object q;

    public m_2(Object q) {
        this.q = q;
    }
}
