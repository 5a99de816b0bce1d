/*
 * Handles the product fetch for one order item. On success it updates the order with the product
 * before releasing the pending count, and on failure it only releases the count, so
 * OrderState.decrementPendingCount runs once per response either way.
 */
package app.api;

import com.calvitec.calvitec.models.general.BBXCallback;
import com.calvitec.calvitec.models.product.Product;
import com.calvitec.calvitec.models.purchases.Order;

import network.ApiCallback;
import network.ApiError;
import retrofit2.Response;

public class OrderProductCallback extends ApiCallback<Product> {
  public final Order order;
  public final int position;
  public final BBXCallback callback;

  public OrderProductCallback(Order order, int position, BBXCallback callback) {
    this.order = order;
    this.position = position;
    this.callback = callback;
  }

  @Override public void failure(ApiError error) {
    OrderState.decrementPendingCount(order, position, callback);
  }

  @Override public void success(Product product, Response<Product> response) {
    order.updateItemWithProduct(product);
    OrderState.decrementPendingCount(order, position, callback);
  }
}
