package app.listeners;

import com.calvitec.calvitec.models.cart.BBXCart;

/**
 * Registered with CartManager; receives the current cart (possibly null) after each change.
 */
public interface CartListener {
    void onCartUpdated(BBXCart cart);
}
