/*
 * Applies a newly created list to the add-to-list sheet through the create-row views held by
 * holder.owner. The list goes in at index 1, right after the create placeholder, the create row
 * resets and the keyboard closes. The modal then closes 300 ms later.
 */
package app.modal;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.models.lists.BBXList;

public class ListCreatedRunnable implements Runnable {

  public final ProductListCallback holder;
  public final BBXList list;

  public ListCreatedRunnable(ProductListCallback holder, BBXList list) {
    this.holder = holder;
    this.list = list;
  }

  @Override
  public void run() {
    holder.owner.fragment.lists.add(1, list);
    holder.owner.nameEditText.setText("");
    holder.owner.checkView.setUseCustomBehavior(false);
    holder.owner.checkView.setImageResource(R.drawable.lists_plus_rounded);
    holder.owner.removeButtonLayout.setVisibility(View.GONE);
    InputMethodManager imm = (InputMethodManager) holder.owner.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(holder.owner.nameEditText.getWindowToken(), 0);
    holder.owner.fragment.listAdapter.notifyDataSetChanged();

    // The no-argument Handler binds to the current thread's Looper, so run must execute on a
    // thread that has one, such as the main thread.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        holder.owner.fragment.getNavigationActivity().hideModal("modal.list.add");
      }
    }, 300);
  }
}
