/*
 * Renders each cart Book as an lv_cart row with title, caption, line total, quantity field and
 * images. The plus, minus and delete buttons are forwarded to HandleCartActionsInterface by row
 * position. The adapter changes no quantity and removes no book itself; it only reports the
 * action.
 */
package ug.shulex.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ug.shulex.mobile.Common.RoundedCornersTransform;
import ug.shulex.mobile.Interfaces.HandleCartActionsInterface;
import ug.shulex.mobile.R;
import ug.shulex.mobile.models.Book;

public class CartAdapter extends ArrayAdapter<Book> {
    private final Context context;
    private List<Book> books;
    private HandleCartActionsInterface handleCartActionsInterface;

    public CartAdapter(Context context, List<Book> books, HandleCartActionsInterface handleCartActionsInterface) {
        super(context, R.layout.lv_cart, books);
        this.context = context;
        this.books = books;
        this.handleCartActionsInterface = handleCartActionsInterface;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = mInflater.inflate(R.layout.lv_cart, parent, false);

        TextView tv_title = rowView.findViewById(R.id.tv_title);
        TextView tv_caption =  rowView.findViewById(R.id.tv_caption);
        TextView tv_caption_other =  rowView.findViewById(R.id.tv_caption_other);
        ImageView iv_cover = rowView.findViewById(R.id.iv_cover);
        ImageView iv_author_logo = rowView.findViewById(R.id.iv_author_logo);
        EditText txt_quantity = rowView.findViewById(R.id.txt_quantity);
        ImageButton btn_plus = rowView.findViewById(R.id.btn_plus);
        ImageButton btn_minus = rowView.findViewById(R.id.btn_minus);
        Button btn_delete = rowView.findViewById(R.id.btn_delete);


        final Book book = books.get(position);


        {
            tv_title.setText(book.getTitle());
            String caption = book.getAuthor();

            if (book.getReadingtime() != null && book.getReadingtime().length() > 0) {
                caption += " | " + book.getReadingtime();
            }
            if(book.getDate() != null && book.getDate().length() > 0) {
                caption += " | " + book.getDate();
            }

            // Line total is price times quantity, with an empty price counted as 0: price "2.50"
            // and quantity 3 give 7.5. Price must be non-null and numeric, or parsing throws.
            float sub_total = ( book.getPrice().length() > 0 ? Float.parseFloat(book.getPrice()) : 0 ) * book.getQuantity();

            // Continuing the example, the text reads "Price <currency>: 7.50     QTY: 3"; "%.2f"
            // follows the default locale, so some locales print a comma as the decimal mark.
            tv_caption_other.setText("Price "+book.getCurrency()+": "+String.format("%.2f",sub_total)+"     QTY: "+book.getQuantity());
            txt_quantity.setText(""+book.getQuantity());

            tv_caption.setText(caption);
            if(book.getCover() != null && book.getCover().length() > 0) {
                Picasso.get()
                        .load(book.getCover()) // thumbnail url goes here
                        .resize(80, 57)
                        .centerCrop()
                        .into(iv_cover);

            }
            if(book.getAuthorCover() != null && book.getAuthorCover().length() > 0) {
                Picasso.get()
                        .load(book.getAuthorCover()) // thumbnail url goes here
                        .transform(new RoundedCornersTransform())
                        .into(iv_author_logo);
            }


            btn_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Always asks for a step of 1, and "add" or "remove" gives the direction. The
                    // handler must be non-null, since none of these listeners checks it.
                    handleCartActionsInterface.onUpdateQuantity( position, 1, "add");
                }
            });

            btn_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleCartActionsInterface.onUpdateQuantity(position, 1, "remove");
                }
            });

            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports only the position, which matches this row's book only while the list
                    // is unchanged.
                    handleCartActionsInterface.onRemove(position);
                }
            });
        }


        return rowView;
    }

    public void addAll(List<Book> books) {
        this.books = books;
    }

    @Override
    public int getCount() {
        // Needs a non-null list, as addAll does not guard against null.
        return books.size();
    }

}
