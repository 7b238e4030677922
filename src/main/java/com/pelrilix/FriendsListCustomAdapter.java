/*
 * Builds friend list rows. Each row always shows its 1-based position, but shows the name and
 * picture only when the purchase flags allow it. The three flags are read through Global once, at
 * construction, and the tier bounds come from HomeActivity's FRIEND_LIST_COUNT constants. Every
 * call inflates a fresh row and does not reuse convertView. A row that matches no branch keeps
 * only its number.
 */
package com.pelrilix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FriendsListCustomAdapter extends ArrayAdapter<FriendsObject> {
    boolean isPurchased1 = false;
    boolean isPurchased2 = false;
    boolean isPurchased3 = false;

    public FriendsListCustomAdapter(Context context, ArrayList<FriendsObject> friendlist) {
        super(context, 0, friendlist);

        this.context = context;
        friendslist = friendlist;
        // The flags are read only here. An adapter built before a purchase keeps rows locked until
        // a new adapter is created.
        isPurchased1 = Global.getPreference("isPurchase1", false);
        isPurchased2 = Global.getPreference("isPurchase2", false);
        isPurchased3 = Global.getPreference("isPurchase3", false);

    }

    Context context;
    ArrayList<FriendsObject> friendslist;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reads from the same list handed to ArrayAdapter, so position indexes both alike.
        FriendsObject fobj = friendslist.get(position);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate the layout
        convertView = layoutInflater.inflate(R.layout.custom_friend_items, null);
        // well set up the ViewHolder
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ivprofilepic = (CircleImageView) convertView.findViewById(R.id.ivprofilepic);
        viewHolder.tvname = (TextView) convertView.findViewById(R.id.tvname);
        viewHolder.tvPosition = (TextView) convertView.findViewById(R.id.tvPos);
        // Shows a 1-based rank, so position 0 displays 1.
        viewHolder.tvPosition.setText((position + 1) + "");

        // Positions 15 through 29 always show the name and picture, with no purchase needed.
        if (position >= 15 && position < HomeActivity.FRIEND_LIST_COUNT_1) {
            viewHolder.tvname.setText(fobj.username);
            Picasso.with(context)
                    .load(fobj.imagepath)
                    .placeholder(R.drawable.ic_no_image)
                    .error(R.drawable.ic_no_image)
                    .into(viewHolder.ivprofilepic);
        } else if (position < 15 && (isPurchased1 || isPurchased2 || (isPurchased3))) {
            // Positions 0 to 14 unlock with any one of the three purchases.
            viewHolder.tvname.setText(fobj.username);
            Picasso.with(context)
                    .load(fobj.imagepath)
                    .placeholder(R.drawable.ic_no_image)
                    .error(R.drawable.ic_no_image)
                    .into(viewHolder.ivprofilepic);
        } else if (position >= HomeActivity.FRIEND_LIST_COUNT_1 && position < HomeActivity.FRIEND_LIST_COUNT_2 && (isPurchased2 || isPurchased3)) {
            // Positions 30 to 39 need the second or third purchase. For example, position 35 with
            // only the first purchase stays blank.
            viewHolder.tvname.setText(fobj.username);
            Picasso.with(context)
                    .load(fobj.imagepath)
                    .placeholder(R.drawable.ic_no_image)
                    .error(R.drawable.ic_no_image)
                    .into(viewHolder.ivprofilepic);
        } else if (position >= HomeActivity.FRIEND_LIST_COUNT_2 && position < HomeActivity.FRIEND_LIST_COUNT_3 && isPurchased3) {
            // Positions 40 to 49 need the third purchase. Positions 50 and above match no branch,
            // so they always show only their number.
            viewHolder.tvname.setText(fobj.username);
            Picasso.with(context)
                    .load(fobj.imagepath)
                    .placeholder(R.drawable.ic_no_image)
                    .error(R.drawable.ic_no_image)
                    .into(viewHolder.ivprofilepic);
        }

        return convertView;

    }

    /**
     * Groups the row's views. A new one is made on each getView call and is not stored on the row.
     */
    static class ViewHolder {
        CircleImageView ivprofilepic;
        TextView tvname;
        TextView tvPosition;
    }
}
