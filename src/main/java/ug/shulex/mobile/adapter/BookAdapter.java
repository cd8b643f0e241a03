/*
 * Renders a mixed list of Book entries in which the doctype picks the row form. A "spacer" entry
 * becomes a "More ..." button that reports its category to HandleMoreInterface, and a "header"
 * entry becomes a title-cased category heading. Any other entry becomes a book row with title,
 * caption, source and price, cover and author images and a watch icon. Each getView inflates
 * lv_summary_book and hides the parts the chosen form does not use.
 */
package ug.shulex.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ug.shulex.mobile.Common.RoundedCornersTransform;
import ug.shulex.mobile.Interfaces.HandleMoreInterface;
import ug.shulex.mobile.R;
import ug.shulex.mobile.Utils;
import ug.shulex.mobile.models.Book;

public class BookAdapter extends ArrayAdapter<Book> {
    private final Context context;
    private List<Book> books;
    private HandleMoreInterface handleMoreInterface;

    public BookAdapter(Context context, List<Book> books, HandleMoreInterface handleMoreInterface) {
        super(context, R.layout.lv_summary_book, books);
        this.context = context;
        this.books = books;
        this.handleMoreInterface = handleMoreInterface;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = mInflater.inflate(R.layout.lv_summary_book, parent, false);

        TextView tv_title = rowView.findViewById(R.id.tv_title);
        TextView tv_caption =  rowView.findViewById(R.id.tv_caption);
        TextView tv_caption_other =  rowView.findViewById(R.id.tv_caption_other);
        ImageView iv_cover = rowView.findViewById(R.id.iv_cover);
        ImageView iv_author_logo = rowView.findViewById(R.id.iv_author_logo);
        ImageView imgBtnWatch = rowView.findViewById(R.id.imgBtnWatch);
        Button btn_more = rowView.findViewById(R.id.btn_more);
        TextView tv_header = rowView.findViewById(R.id.tv_header);
        RelativeLayout book_container = rowView.findViewById(R.id.book_container);

        // Final so the spacer's click listener can still use this book after getView returns.
        final Book book = books.get(position);


        // Doctype is compared ignoring case and must be non-null; spacer rows also need a non-null
        // category.
        if (book.getDoctype().equalsIgnoreCase("spacer")){
            book_container.setVisibility(View.GONE);
            tv_header.setVisibility(View.GONE);
            // Category "video" gives the label "More videos"; "audio" and "oral history" stay
            // unpluralised, as in the header.
            if (book.getCategory().equalsIgnoreCase("audio") || book.getCategory().equalsIgnoreCase("oral history")){
                btn_more.setText("More "+book.getCategory());
            }else{
                btn_more.setText("More "+book.getCategory()+"s");
            }
            // The listener sends the raw category, not the button label, and does nothing when no
            // HandleMoreInterface was given.
            btn_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handleMoreInterface != null)
                        handleMoreInterface.onMoreButton(book.getCategory());
                }
            });
        }else if(book.getDoctype().equalsIgnoreCase("header")){
            book_container.setVisibility(View.GONE);
            btn_more.setVisibility(View.GONE);
            // Title casing runs before the check, but the check ignores case, so audio and oral
            // history headings stay singular while every other category gains an "s".
            String category =  Utils.toTitleCase(book.getCategory());
            if (category.equalsIgnoreCase("audio") || category.equalsIgnoreCase("oral history")){
                tv_header.setText(category);
            }else{
                tv_header.setText(category+"s");
            }
        }else{
            btn_more.setVisibility(View.GONE);
            tv_header.setVisibility(View.GONE);
            tv_title.setText(book.getTitle());
            // Joins author, reading time and date with " | ", skipping null or empty parts: author
            // "A", reading time "5 min" and no date give "A | 5 min".
            String caption = book.getAuthor();

            if (book.getReadingtime() != null && book.getReadingtime().length() > 0) {
                caption += " | " + book.getReadingtime();
            }
            if(book.getDate() != null && book.getDate().length() > 0) {
                caption += " | " + book.getDate();
            }

            tv_caption_other.setText("Source: "+book.getSource()+" - Price: "+book.getCurrency()+" "+book.getPrice());

            tv_caption.setText(caption);
            if(book.getCover() != null && book.getCover().length() > 0) {
                // Resized to 80x57 and center-cropped, so the cover fills that box and the
                // overflow is cut off.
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

            // Type is compared case-sensitively: only "audio", "video" and exactly "Oral History"
            // keep the watch icon, so "Video" would hide it.
            if(!book.getType().equals("audio") && !book.getType().equals("video") && !book.getType().equals("Oral History")){
                imgBtnWatch.setVisibility(View.GONE);
            }

            // Audio rows swap in the play_audio drawable; video and oral history rows keep the
            // layout's icon.
            if(book.getType().equals("audio")){
                imgBtnWatch.setImageDrawable(context.getResources().getDrawable(R.drawable.play_audio));
            }
        }


        return rowView;
    }

    public void addAll(List<Book> books) {
        this.books = books;
    }

    /**
     * Reads this class's list rather than the superclass's, which stays the constructor's list
     * after addAll, so getItem matches the rows getView draws.
     */
    @Override
    public Book getItem(int position) {
        return books.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return books != null ? books.size() : 0;
    }
}
