/*
 * Lists the sub items of a shop item alphabetically under sticky letter headers and opens a
 * category page when one is tapped. The adapter takes its items from shopItem when it is built, so
 * shopItem must be set before the view is created; without it the screen goes straight back. Each
 * sidebar letter gets a LetterTouchListener. That listener reads the letters array, adapter and
 * list here to scroll to the first brand under the touched letter.
 */
package app.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.shop.BBXShopItem;

import java.util.ArrayList;

import app.discover.CategoryFragment;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import app.ui.BaseFragment;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BrandListFragment extends BaseFragment {
    StickyListHeadersListView listView;
    View rootView;
    BrandAdapter adapter;
    BBXShopItem shopItem;
    /**
     * Sidebar lookup table shared with LetterTouchListener and filled in onCreateView.
     */
    char[] letters;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_brand_list, container, false);
        // With no shop item there is nothing to list, so the fragment goes back. The list, adapter
        // and letters then stay null, and the bare root view is returned.
        if (shopItem == null) {
            if (getHostActivity() != null) {
                getHostActivity().onBackPressed();
            }
        } else {
            listView = (StickyListHeadersListView) rootView.findViewById(R.id.list);
            adapter = new BrandAdapter(getHostActivity());
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // The tapped brand's identifier and type choose the category page that is
                    // pushed on the primary stack.
                    BBXShopItem item = adapter.items.get(position);
                    EventTracker.logCategoryViewed(item.getIdentifier(), item.getTitle(), item.getAnalyticsType());
                    getNavigationActivity().pushPrimaryFragment(CategoryFragment.newInstance(item.getIdentifier(), item.getType()));
                }
            });

            // add touch events
            int[] letterIds = new int[] {
                    R.id.wild_letter,
                    R.id.a_letter, R.id.b_letter, R.id.c_letter, R.id.d_letter, R.id.e_letter, R.id.f_letter, R.id.g_letter, R.id.h_letter, R.id.i_letter, R.id.j_letter,
                    R.id.k_letter, R.id.l_letter, R.id.m_letter, R.id.n_letter, R.id.o_letter, R.id.p_letter, R.id.q_letter, R.id.r_letter, R.id.s_letter, R.id.t_letter,
                    R.id.u_letter, R.id.v_letter, R.id.w_letter, R.id.x_letter, R.id.y_letter, R.id.z_letter
            };

            // 29 characters: two # at the start, A to Z, then a second Z at the end.
            // LetterTouchListener scales touches by 29 and indexes this array, so its length and
            // order must stay in step with that code and with the 27 letter views.
            letters = "##ABCDEFGHIJKLMNOPQRSTUVWXYZZ".toCharArray();

            for (int id : letterIds) {
                final TextView letterView = (TextView) rootView.findViewById(id);
                letterView.setClickable(true);

                // Each letter gets its own listener so the touch can be measured from that
                // letter's position.
                letterView.setOnTouchListener(new LetterTouchListener(this, letterView));
            }

        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on resume. The adapter is null when the fragment closed itself for lack
        // of a shop item.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (getNavigationActivity() != null) {
            getNavigationActivity().refreshNotificationDot();
        }
    }

    /**
     * Backs the sticky list. Rows show item titles, and each row's header id is derived from the
     * first character of its title.
     */
    public class BrandAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        private LayoutInflater inflater;
        private ArrayList<BBXShopItem> items;

        public BrandAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            if (shopItem != null) {
                // The list is read once, when the adapter is built; later changes to shopItem are
                // not picked up.
                items = shopItem.getAlphabetizedItems();
            } else {
                items = new ArrayList<BBXShopItem>();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // Rows are recycled: a new row stores its title view in an ItemHolder tag, so reused
            // rows skip findViewById.
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = inflater.inflate(R.layout.list_item_brand, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.text);

                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            BBXShopItem item = items.get(position);
            holder.titleView.setText(item.getTitle());

            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Titles must be non-empty, since the first character is read. Example: "adidas" gives
            // 'A', whose char code becomes the header id, while "3M" gives the code of '#', so all
            // titles starting with a non-letter share one header. Letters outside A to Z also get
            // their own header, which the sidebar cannot reach.
            char current = items.get(position).getTitle().toUpperCase().charAt(0);

            if (Character.isLetter(current)) {
                return (long) current;
            } else {
                // The '#' character, read from a one-character buffer and widened to long to match
                // the letter case.
                return (long) new StringBuffer("#").charAt(0);
            }
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderHolder holder;

            if (convertView == null) {
                holder = new HeaderHolder();
                convertView = inflater.inflate(R.layout.list_item_brand_header, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.text);

                convertView.setTag(holder);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }

            // Same rule as getHeaderId, so the header text always matches the id that groups its
            // rows.
            char current = items.get(position).getTitle().toUpperCase().charAt(0);
            String headerText = "";
            if (Character.isLetter(current)) {
                headerText += current;
            } else {
                headerText = "#";
            }

            holder.titleView.setText(headerText);

            return convertView;
        }

        protected class HeaderHolder {
            public TextView titleView;
        }

        protected class ItemHolder {
            public TextView titleView;
        }
    }
}
