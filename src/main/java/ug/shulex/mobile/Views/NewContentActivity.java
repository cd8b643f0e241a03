/*
 * Collects metadata for a new item through a form, uploads each picked cover or content file on
 * its own, and then posts the whole record to the server. The intent extras read in setup decide
 * the category and a preset doctype, and addListenerOnButton reads both, so it must run
 * afterwards. A picked file goes from onActivityResult to handleAttachedFile to uploadFile, and
 * the multipart callback stores the returned URL on the shared book. saveContent copies the form
 * text onto book, checks it and posts it; the one-argument callbacks then close the progress
 * dialog and clear the form. The attachments, uploaded and failed lists together decide when the
 * shared progress dialog closes.
 */
package ug.shulex.mobile.Views;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import ug.shulex.mobile.Interfaces.HandleHttpResponse;
import ug.shulex.mobile.Interfaces.HandleMultipartResponse;
import ug.shulex.mobile.R;
import ug.shulex.mobile.Utils;
import ug.shulex.mobile.models.Attachment;
import ug.shulex.mobile.models.Book;

/**
 * Receives two kinds of callbacks: the one-argument onSuccess and onError for the form post, and
 * the two-argument forms, which carry the Attachment, for each multipart file upload.
 */
public class NewContentActivity extends AppCompatActivity implements HandleHttpResponse, HandleMultipartResponse{
    private EditText txtAbstract;
    private EditText txtAuthors;
    private EditText txtCurrency;
    private EditText txtDifficultyLevel;
    private EditText txtDocformat;
    private EditText txtDoctype;
    private EditText txtLanguage;
    private EditText txtMood;
    private EditText txtPrice;
    private EditText txtSubjectArea;
    private EditText txtTitle;
    private EditText txtSource;
    private EditText txtContentType;
    private Button btnCover;
    private Button btnFile;
    Utils utils;
    ProgressDialog pdialog;
    /**
     * Gets every file handed to uploadFile; hideProgressDialog compares its size with uploaded
     * plus failed to tell when every upload has reported back.
     */
    List<Attachment> attachments = new ArrayList<>();
    /**
     * Gets an attachment once the server answers with status 200 and its URL and name are stored.
     */
    List<Attachment> uploaded = new ArrayList<>();
    /**
     * Gets an attachment when the server reports a non-200 status, the response cannot be read, or
     * the request fails.
     */
    List<Attachment> failed = new ArrayList<>();

    private TextView txtFiles;
    private ImageView ivCover;
    private RelativeLayout rlUploads;

    /**
     * The date and time fields are set only by the picker listeners below, and onCreateDialog uses
     * them as the pickers' starting values.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    /**
     * Stays "book" unless the launching intent passes a category. Any other value selects the
     * other path: entity type "audios", the media doctype list, and uploaded URLs gathered into a
     * list instead of a single attachment.
     */
    private String category ="book";
    /**
     * Preset doctype from the extras; when it is non-empty, addListenerOnButton writes it into
     * txtDoctype.
     */
    private String doctype ="";
    /**
     * Request code for the multi-select FilePickerActivity, whose result holds a list of
     * MediaFile.
     */
    static final int FILE_REQUEST_CODE = 1;
    /**
     * Request code for the system content chooser, whose result holds a single Uri.
     */
    static final int FILE_PICK_CODE = 2;


    /**
     * Set by the cover and file buttons just before a picker opens, and read by handleAttachedFile
     * when the result arrives to decide whether the file is the cover.
     */
    private String uploadType = "cover";

    /**
     * Holds the URLs that upload callbacks collect between picking files and saving; a successful
     * save replaces it with a fresh instance.
     */
    Book book = new Book();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_content);
        // One dialog shared by the file uploads and the form post, so its closing depends on both
        // sets of callbacks.
        pdialog = new ProgressDialog(this);
        pdialog.setMessage("Please wait...");

        utils = new Utils(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setup must come first because addListenerOnButton reads category and doctype, which
        // setup fills from the extras.
        setup();
        addListenerOnButton();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.order_form_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch(id){
            case android.R.id.home:
                finish();
                break;
            case R.id.order_refresh:
                break;
            case R.id.invSave:
                saveContent();
                break;
            case R.id.action_photos:
                // Uses the current doctype text as the media family and leaves uploadType as the
                // buttons last set it.
                loadFiles(txtDoctype.getText().toString(), 5);
                break;

        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FILE_REQUEST_CODE:
                // Both the request and result codes are passed on; each MediaFile becomes its own
                // attachment and its own upload request.
                if (data != null) {
                    ArrayList<MediaFile> files = data.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES);
                    if (files != null) {
                        for (MediaFile mfile : files) {
                            handleAttachedFile(mfile.getPath());
                        }
                    }
                }
                break;
            case FILE_PICK_CODE:
                // Only a successful chooser result is handled; the path is the path part of the
                // returned Uri, or for a content Uri that of a copy of its content in the cache.
                if (resultCode == RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    String path = uri.getPath();
                    if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                        File copy = new File(getCacheDir(), new File(path).getName());
                        try (InputStream in = getContentResolver().openInputStream(uri);
                             OutputStream out = new FileOutputStream(copy)) {
                            Utils.copy(in, out);
                            path = copy.getPath();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    handleAttachedFile(path);

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds an Attachment for one picked file. The entity type follows category, and the cover
     * flag follows uploadType. It is added to attachments before uploadFile, so hideProgressDialog
     * already counts it when the upload reports back.
     */
    public void handleAttachedFile(String path){
        Attachment att = new Attachment();
        att.setFilepath(path);
        if(category.equalsIgnoreCase("book")){
            att.setEntityType("books");
        }
        else{
            att.setEntityType("audios");
        }
        if(uploadType.equalsIgnoreCase("cover")){
            att.setCover(true);
        }
        attachments.add(att);
        uploadFile(att);
        updateFileViews(att);
    }

    /**
     * Shows the upload area and previews the file. A cover is decoded into ivCover, but only if a
     * file exists at the stored path. Any other file has its path added as a new line to txtFiles,
     * so picking "a.mp3" and then "b.mp3" shows "a.mp3\nb.mp3".
     */
    private void updateFileViews(Attachment att){
        rlUploads.setVisibility(View.VISIBLE);
        if(att.isCover()){
            File file = new File(att.getFilepath());
            Log.e("File",att.getFilepath());
            if(file.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                ivCover.setImageBitmap(myBitmap);
            }
        }
        else{
            String txt = txtFiles.getText().toString();
            if(txt.length() > 0) {
                txt = txt + "\n";
            }
            txt = txt + att.getFilepath();
            txtFiles.setText(txt);
        }
    }


    /**
     * Reads the category and docType extras, looks up the upload preview views, and hides the
     * preview area until a first file is attached.
     */
    public void setup(){
        setTitle("NEW CONTENT");
        Bundle b = getIntent().getExtras();
        if(b!=null){
            if (b.containsKey("category")) {
                category = b.getString("category");
            }
            if (b.containsKey("docType")) {
                doctype = b.getString("docType");
            }
        }
        rlUploads = (RelativeLayout) findViewById(R.id.fl_files);
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        txtFiles = (TextView) findViewById(R.id.txt_files);
        rlUploads.setVisibility(View.GONE);
    }

    public void loadFiles(String type, int number_of_files){
        String mimeType = "application/*";

        if (type.equalsIgnoreCase("image")){
            mimeType = "image/*";
        }
        else if(type.equalsIgnoreCase("video")){
            mimeType = "video/*";
        }
        else if(type.equalsIgnoreCase("audio")){
            mimeType = "audio/*";
        }

        Intent target = new Intent(Intent.ACTION_GET_CONTENT);
        target.setType(mimeType);
        Intent intent = Intent.createChooser(target, "Choose a file");
        startActivityForResult(intent, FILE_PICK_CODE);


    }

    /**
     * type is fixed to "image", so imagesOnly is always true. The picker lists images only, starts
     * at external storage, allows up to 5 selections and skips zero-size files, and it returns
     * under FILE_REQUEST_CODE.
     */
    public void loadFiles(){
        String type = "image";
        boolean imagesOnly = false;

        if(type.equalsIgnoreCase("image")) {
            imagesOnly = true;
        }
        Intent intent = new Intent(this, FilePickerActivity.class);

        intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                .setCheckPermission(true)
                .setShowFiles(!imagesOnly)
                .setShowImages(imagesOnly)
                .setRootPath(Environment.getExternalStorageDirectory().getPath())
                .setMaxSelection(5)
                .setSkipZeroSizeFiles(true)
                .build());
        startActivityForResult(intent, FILE_REQUEST_CODE);


    }

    /**
     * Looks up all form fields and makes the choice-based fields open selection dialogs when
     * tapped. It then adapts the form to the category and preset doctype, which is why setup has
     * to run first.
     */
    public void addListenerOnButton() {

        txtAbstract = (EditText) findViewById(R.id.txt_abstract);
        txtCurrency  = (EditText) findViewById(R.id.txt_currency);
        txtDifficultyLevel = (EditText) findViewById(R.id.txt_difficulty);
        txtDocformat  = (EditText) findViewById(R.id.txt_doc_format);
        txtDoctype = (EditText) findViewById(R.id.txt_doc_type);
        txtLanguage = (EditText) findViewById(R.id.txt_language);
        txtMood = (EditText) findViewById(R.id.txt_mood);
        txtPrice = (EditText) findViewById(R.id.txt_price);
        txtSubjectArea = (EditText) findViewById(R.id.txt_subject_area);
        txtTitle = (EditText) findViewById(R.id.txt_title);
        txtSource = (EditText) findViewById(R.id.txt_source);
        txtContentType = (EditText) findViewById(R.id.txt_content_type);
        txtAuthors = (EditText) findViewById(R.id.txt_author);

        txtSource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSources();
            }
        });
        txtMood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoods();
            }
        });
        txtLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguages();
            }
        });
        txtContentType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContenttypes();
            }
        });
        txtDoctype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDoctypes();
            }
        });
        txtDocformat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDocformats();
            }
        });
        txtCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCurrencies();
            }
        });
        txtDifficultyLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDifficultyLevels();
            }
        });

        btnCover = (Button) findViewById(R.id.btn_cover);
        btnFile= (Button) findViewById(R.id.btn_file);

        btnCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks whatever the image picker returns as the cover before it opens.
                uploadType = "cover";
                loadFiles();
            }
        });

        btnFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadType = "files";
                // A doctype is needed first because loadFiles uses it to pick the MIME family.
                if(txtDoctype.getText().toString().length() == 0){
                    Toast.makeText(getApplicationContext(),"Please choose a content type first" , Toast.LENGTH_LONG).show();
                }
                else {
                    loadFiles(txtDoctype.getText().toString(), 5);
                }
            }
        });
        Button btnSave = (Button) findViewById(R.id.btn_save);

                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveContent();
                    }
                });

        // Any category other than book relabels the abstract as a description and hides the format
        // field.
        if(!category.equalsIgnoreCase("book")){
            txtAbstract.setHint("Description");
            txtDocformat.setVisibility(View.INVISIBLE);
        }
        if(doctype.length() > 0){
            txtDoctype.setText(doctype);
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 999:
                return new DatePickerDialog(this,
                        datePickerListener,
                        year, month,day);
            case 998:
                return new TimePickerDialog(this,
                        timeSetListener,hour, minute, true);

        }
        return null;
    }



    /**
     * The options depend on category: Book, Journal and Article for books, or media kinds
     * otherwise. The chosen label goes into txtDoctype, which later sets the MIME family in
     * loadFiles and, outside the book category, the category that saveContent sends.
     */
    public void showDoctypes(){
        String[] option ={};
        if(category.equalsIgnoreCase("book")){
            option = new String[]{"Book","Journal","Article"};
        }
        else{
            option = new String[]{"audio","image","video","Oral History"};
        }

        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                R.layout.list_item,option);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Category");
        // option is reassigned above, so a final copy is needed for the anonymous listener to
        // index into.
        final String[] finalOption = option;
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                txtDoctype.setText(finalOption[which]);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Picking "Other" opens a free-text prompt instead of writing to the field.
     */
    public void showLanguages(){
        final String[] option = new String[]{"English","Swahili","French","Other"};
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                R.layout.list_item,option);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Language");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if(option[which].equalsIgnoreCase("other")){
                    dialogTextInput("language");
                }
                else {
                    txtLanguage.setText(option[which]);
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showDocformats(){
        final String[] option = new String[]{"HTML","PDF","WORD"};
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                R.layout.list_item,option);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Format");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                txtDocformat.setText(option[which]);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showContenttypes(){
        final String[] option = new String[]{"Academic","Non-academic"};
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                R.layout.list_item,option);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Content type");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                txtContentType.setText(option[which]);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showMoods(){
        final String[] option = new String[]{"Normal","Happy","Sad"};
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                R.layout.list_item,option);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Mood");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                txtMood.setText(option[which]);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void showDifficultyLevels(){
        final String[] option = new String[]{"Easy", "Basic", "Intermediate", "Advanced"};
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                R.layout.list_item,option);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Difficulty");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                txtDifficultyLevel.setText(option[which]);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends one attachment as a multipart post to /api/upload, with the file under the field
     * "file". Each call sends a new random UUID as the token. The dialog is made non-cancelable
     * and stays up until hideProgressDialog sees every attachment accounted for. The result
     * arrives at onSuccess(String, Attachment) or onError(String, Attachment).
     */
    public void uploadFile(Attachment att){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", utils.getPref("id"));
        params.put("token", UUID.randomUUID().toString());
        params.put("type", att.getEntityType());
        pdialog.setCancelable(false);
        pdialog.show();

        utils.httpMultipartPost(utils.getBaseUrl() + "/api/upload",
                params, this,
                att, "file");
    }

    /**
     * Works like showLanguages: "Other" opens a free-text currency prompt.
     */
    public void showCurrencies(){
        final String[] option = new String[]{"USD","GBP","EURO","Other"};
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                R.layout.list_item,option);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Currency");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                if(option[which].equalsIgnoreCase("other")){
                    dialogTextInput("currency");
                }
                else {
                    txtCurrency.setText(option[which]);
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * "Other" opens a free-text prompt.
     */
    public void showSources(){
        final String[] option = new String[]{"Riverbend Press","Africa World Press","Open Access","Other"};
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                R.layout.list_item,option);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Source");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                if(option[which].equalsIgnoreCase("other")){
                    dialogTextInput("source");
                }
                else {
                    txtSource.setText(option[which]);
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * type chooses the prompt, and any value other than language or currency shows the source
     * prompt. On Ok the text goes to both book and the matching field. saveContent later copies
     * language, currency and source back from the fields, so the field text is what gets sent.
     * Cancel changes nothing.
     */
    private void dialogTextInput(final String type) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText edittext = new EditText(this);
        String msg ="Enter the source";
        if(type.equalsIgnoreCase("language")){
            msg ="Enter the language";
        }
        else if(type.equalsIgnoreCase("currency")){
            msg ="Enter the currency";
        }
        alert.setTitle(msg);
        alert.setView(edittext);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String input = edittext.getText().toString();
                if(type.equalsIgnoreCase("source")) {
                    book.setSource(input);
                    txtSource.setText(input);
                }
                else if(type.equalsIgnoreCase("language")) {
                    book.setLanguage(input);
                    txtLanguage.setText(input);
                }
                else if(type.equalsIgnoreCase("currency")) {
                    book.setCurrency(input);
                    txtCurrency.setText(input);
                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();
    }


    /**
     * Copies every form field onto book and sends the record to /api/newcontent, together with the
     * URLs that earlier upload callbacks stored.
     */
    public void saveContent(){

        if(book==null){
            book = new Book();
        }

        book.setTitle(txtTitle.getText().toString());
        // For books the category comes from subject area; otherwise the doctype label is used as
        // the category.
        if(category.equalsIgnoreCase("book")){
            book.setCategory(txtSubjectArea.getText().toString());
        }
        else{
            book.setCategory(txtDoctype.getText().toString());
        }
        book.setDoctype(txtDoctype.getText().toString());
        book.setContenttype(txtContentType.getText().toString());
        book.setCurrency(txtCurrency.getText().toString());
        book.setDifficultylevel(txtDifficultyLevel.getText().toString());
        book.setDocformat(txtDocformat.getText().toString());
        book.setPrice(txtPrice.getText().toString());
        book.setMood(txtMood.getText().toString());
        book.setPreface(txtAbstract.getText().toString());
        book.setLanguage(txtLanguage.getText().toString());
        book.setAuthor(txtAuthors.getText().toString());
        book.setSource(txtSource.getText().toString());

        // If book does not pass its own check, its error message is shown and nothing is sent.
        if(!book.isValid()){
            utils.displayMessage("Missing data", book.getErrorMessage());
        }
        else{
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("title", book.getTitle());
            params.put("authors", book.getAuthor());
            params.put("contenttype", book.getContenttype());
            params.put("doctype", book.getDoctype());
            params.put("docformat", book.getDocformat());
            params.put("authors", book.getAuthor());
            params.put("mood", book.getMood());
            params.put("preface", book.getPreface());
            params.put("language", book.getLanguage());
            params.put("difficultylevel", book.getDifficultylevel());
            params.put("price", book.getPrice());
            params.put("currency", book.getCurrency());
            params.put("source", book.getSource());
            // These values come from the upload callbacks: the single attachment URL for books,
            // the cover URL, and the file URL and name lists for other categories.
            params.put("pdflink", book.getAttachment());
            params.put("userid", utils.getPref("id"));
            params.put("cover", book.getCover());
            params.put("category", book.getCategory());
            params.put("audio_files", book.getFileList()) ;
            params.put("audio_labels", book.getFileNames());
            // The dialog is closed by the one-argument onSuccess or onError.
            pdialog.show();
            utils.generalHttpPost(utils.getBaseUrl()+"/api/newcontent", params, this);

        }

    }

    /**
     * Clears the text fields and replaces book. The attachment lists, the cover preview and the
     * file list text are left as they are.
     */
    public void resetViews(){
        txtDocformat.setText("");
        txtAbstract.setText("");
        txtAbstract.setText("");
        txtAuthors.setText("");
        txtDifficultyLevel.setText("");
        txtSubjectArea.setText("");
        txtCurrency.setText("");
        txtTitle.setText("");
        txtContentType.setText("");
        txtDoctype.setText("");
        txtLanguage.setText("");
        txtMood.setText("");
        txtSource.setText("");
        txtPrice.setText("");
        // A fresh Book drops the URLs from earlier uploads, so the next item starts with none.
        book = new Book();
    }

    private TimePickerDialog.OnTimeSetListener timeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                    // Only stores the chosen time; onCreateDialog uses it as the picker's starting
                    // value.
                    hour = selectedHour;
                    minute = selectedMinute;
                }
            };

     private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Only stores the chosen date; onCreateDialog uses it as the picker's starting value.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
        }

    };

    /**
     * Reply to the form post; the response body is not checked, and any reply here counts as
     * success and clears the form.
     */
    @Override
    public void onSuccess(String response) {
        pdialog.cancel();
        Toast.makeText(this,"The content has been uploaded", Toast.LENGTH_LONG).show();
        resetViews();
    }

    @Override
    public void onError(String error) {
        pdialog.cancel();
        utils.displayMessage("Error",error);
    }

    /**
     * Reads the upload reply as a JSON object. Only status 200 counts, and then "path" and "name"
     * are stored on the attachment. A cover URL goes to book's cover. In the book category a file
     * URL replaces the single attachment, so the last upload wins; otherwise URL and name are
     * appended to lists. For example, {"status":200,"path":"/f.pdf","name":"f.pdf"} for a
     * non-cover book file sets the attachment to "/f.pdf".
     */
    @Override
    public void onSuccess(String response, Attachment att) {
        Log.e("RES", response);
        JsonParser jsonParser = new JsonParser();
        try {
            JsonElement el = jsonParser.parse(response);
            JsonObject jObj = el.getAsJsonObject();
            if (jObj.get("status").getAsInt() == 200) {
                String url = jObj.get("path").getAsString();
                att.setWebUrl(url);
                att.setName(jObj.get("name").getAsString());
                uploaded.add(att);
                if(att.isCover()){
                    book.setCover(url);
                }
                else{
                    if(category.equalsIgnoreCase("book")) {
                        book.setAttachment(url);
                    }
                    else{
                        book.addFile(url);
                        book.addFileName(jObj.get("name").getAsString());

                    }
                }

            }
            else{
                failed.add(att);
            }
        }
        catch(Exception e){
            failed.add(att);
            e.printStackTrace();
        }

        // Runs in every branch so that each reply counts toward closing the dialog.
        hideProgressDialog();

    }

    @Override
    public void onError(String error, Attachment att) {
        // A failed request is shown by its local path and counted as failed, so the dialog can
        // still close.
        utils.displayMessage("Error", "Unable to upload " + att.getFilepath() );
        failed.add(att);
        hideProgressDialog();
    }

    /**
     * Closes the dialog only once every attachment has reported back. With 3 attachments, 1
     * uploaded and 1 failed, 3 <= 2 is false and it stays open; the third reply makes 3 <= 3 true.
     * The lists are never cleared, so the counts build up over the activity's life.
     */
    public void hideProgressDialog(){
        if(attachments.size() <= failed.size() + uploaded.size()){
            pdialog.cancel();
        }
    }

}
