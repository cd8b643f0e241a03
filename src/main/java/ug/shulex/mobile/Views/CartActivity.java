/*
 * Lists the cart's books, lets the user change quantities or remove items, keeps a running total
 * and starts checkout. Each change goes through ShoppingCart.getInstance(), then reloadListView
 * builds a fresh adapter from the cart's books and recomputes the total, so the list is rebuilt
 * rather than updated in place. Checkout posts the book ids and quantities and opens the server's
 * reply in a browser as a URL.
 */
package ug.shulex.mobile.Views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;

import ug.shulex.mobile.Common.ShoppingCart;
import ug.shulex.mobile.Interfaces.HandleCartActionsInterface;
import ug.shulex.mobile.Interfaces.HandleHttpResponse;
import ug.shulex.mobile.R;
import ug.shulex.mobile.Utils;
import ug.shulex.mobile.adapter.CartAdapter;
import ug.shulex.mobile.models.Book;

public class CartActivity extends AppCompatActivity implements HandleHttpResponse, HandleCartActionsInterface {

    Utils utils;
    ProgressDialog pdialog;
    private Button btnCheckout;

    private TextView tvOffline;
    ListView lvBooks;
    CartAdapter adapter;
    private Button tvTotal;
    String strUrl = "https://www.bookvault.example";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        utils = new Utils(this);
        pdialog = new ProgressDialog(this);
        pdialog.setMessage("Please wait...");
        this.lvBooks = (ListView)findViewById(R.id.lv_books);
        // Tapping a row asks to remove it, the same confirmation path the adapter's onRemove uses.
        lvBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                removeItem(position);
            }
        });
        setupViews();
    }

    /**
     * Nothing is removed until Yes is pressed; pos is the position captured when the row was
     * tapped.
     */
    public void removeItem(int pos){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        ShoppingCart.getInstance().removeBook(pos);
                        reloadListView();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm deletion")
                .setMessage("Would you like to remove this item from the cart?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.yes, dialogClickListener)
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so apart from Up the action bar shows no items.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // Home is the only case handled, so the missing break has no effect.
            case android.R.id.home:
                this.finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void setupViews(){
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnCheckout = (Button)findViewById(R.id.btn_checkout);
        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleCheckout();
            }
        });
        // The total is shown in a Button view, cast to Button to match.
        tvTotal = (Button)findViewById(R.id.tv_total);
        tvOffline = (TextView)this.findViewById(R.id.txt_offline);

        reloadListView();
    }

    public void reloadListView(){
       // A new adapter over the cart's current book list on each reload, followed by a fresh
       // total.
       adapter = new CartAdapter(getApplicationContext(),ShoppingCart.getInstance().getBooks(),this);
        lvBooks.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        updateTotal();
    }

    private void updateTotal(){
        float total = 0f;
        for(Book book :  ShoppingCart.getInstance().getBooks()){
            try {
               // quantity 2 with price "3.5" adds 7.0. A price that does not parse, such as "" for
               // free items, throws and is skipped, adding nothing.
               total += book.getQuantity() * Float.parseFloat(book.getPrice());
            }catch (Exception e){

            }
        }
        // Formatted to two decimals in the default locale, e.g. 7.0 shows as "TOTAL: 7.00".
        this.tvTotal.setText("TOTAL: "+String.format( "%.2f", total));
    }

    private void handleCheckout(){
        HashMap<String,String> params = new HashMap<>();
        String bookIds = "";
        String quantities = "";
        // Builds matching comma lists in cart order: books with ids 3 and 7 and quantities 1 and 2
        // give "3,7" and "1,2". An empty cart sends two empty strings.
        for(Book book :  ShoppingCart.getInstance().getBooks()){
            if(bookIds.length()>0) {
                bookIds += ",";
                quantities += ",";
            }
            bookIds+=book.getId();
            quantities+=book.getQuantity();
        }

        params.put("books", bookIds);
        params.put("quantities", quantities);
        params.put("user_id",utils.getPref("id"));
        pdialog.show();
        utils.generalHttpPost(utils.getBaseUrl() + "/api/checkout", params, this);
    }

    private void toggleOfflineIndicator(boolean show){
        if(show){
            tvOffline.setVisibility(View.VISIBLE);
        }else{
            tvOffline.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String response) {
        pdialog.cancel();
        // The reply body is taken to be a checkout URL and opened with ACTION_VIEW.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response));
        startActivity(browserIntent);
    }

    @Override
    public void onError(String error) {
        pdialog.cancel();
        // A connection error shows the offline banner; any other error text is shown in a dialog.
        if(error.equalsIgnoreCase("connection error")){
            toggleOfflineIndicator(true);
        }else{
            utils.displayMessage("Error",error);
        }
    }

    @Override
    public void onUpdateQuantity(int position, int quantity,String action) {
        // "remove" turns the count negative, so quantity 1 with action "remove" passes -1 to
        // updateQuantity.
        quantity = (action.equalsIgnoreCase("remove"))?quantity*-1:quantity;
        ShoppingCart.getInstance().updateQuantity(position,quantity);
        reloadListView();
    }

    @Override
    public void onRemove(int position) {
        removeItem(position);
    }
}
