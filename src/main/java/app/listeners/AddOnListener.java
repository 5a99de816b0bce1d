package app.listeners;

import com.calvitec.calvitec.models.product.Product;

/**
 * Told when an add-on was added to, or changed in, the box.
 */
public interface AddOnListener {
    void onProductChanged(Product product);
}
