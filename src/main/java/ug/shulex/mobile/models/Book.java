/*
 * Holds one library record in two shapes: the columns Room persists, and @Ignore'd in-memory data
 * (comments, uploaded file urls and names, quantity). The lists are created on demand, so the
 * adders and joiners never meet null. getFileList and getFileNames flatten the two file lists into
 * comma-joined strings in insertion order. getErrorMessage checks the form's required fields in a
 * fixed order, and isValid only asks whether it found a gap.
 */
package ug.shulex.mobile.models;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A library item (book, audio, video, image...). Stored in the Book table by Dao/BookDao_Impl,
 * whose 30 columns are the fields below up to webId followed by BaseModel's. webId is the key:
 * BookRepository numbers it 1, 2, 3... before each insert. An empty price means the item is free.
 */
@Entity(tableName = "Book")
public class Book extends BaseModel implements Serializable {
    private String title;
    private String type;
    private String subtitle;
    private String author;
    private String cover;
    private String source;
    private String issn;
    private String isbn;
    private String doctype;
    private String docformat;
    private String contenttype;
    private String currency;
    private String mood;
    private String difficultylevel;
    private String category;
    private String language;
    private String preface;
    private String readingtime;
    private String price;
    private String doi;
    private String authorCover;
    private String attachment;
    private String date;
    @PrimaryKey
    private int webId;

    @Ignore
    private List<Comment> comments = new ArrayList<Comment>();
    @Ignore
    private List<String> files = new ArrayList<String>();
    @Ignore
    private List<String> fileNames = new ArrayList<String>();
    @Ignore
    private int quantity;

    public Book() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIssn() {
        return issn;
    }

    public void setIssn(String issn) {
        this.issn = issn;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getDoctype() {
        return doctype;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public String getDocformat() {
        return docformat;
    }

    public void setDocformat(String docformat) {
        this.docformat = docformat;
    }

    public String getContenttype() {
        return contenttype;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getDifficultylevel() {
        return difficultylevel;
    }

    public void setDifficultylevel(String difficultylevel) {
        this.difficultylevel = difficultylevel;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPreface() {
        return preface;
    }

    public void setPreface(String preface) {
        this.preface = preface;
    }

    public String getReadingtime() {
        return readingtime;
    }

    public void setReadingtime(String readingtime) {
        this.readingtime = readingtime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDoi() {
        return doi;
    }

    public void setDoi(String doi) {
        this.doi = doi;
    }

    public String getAuthorCover() {
        return authorCover;
    }

    public void setAuthorCover(String authorCover) {
        this.authorCover = authorCover;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getWebId() {
        return webId;
    }

    public void setWebId(int webId) {
        this.webId = webId;
    }

    /**
     * Never null: a book read by Gson from JSON without comments, or with "comments": null, gets
     * an empty list here.
     */
    public List<Comment> getComments() {
        if (comments == null) {
            comments = new ArrayList<Comment>();
        }
        return comments;
    }

    /**
     * The given list is stored as is, so later addComment calls add to the caller's list. Passing
     * null is accepted, and getComments then swaps in a new empty list.
     */
    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void addComment(Comment comment) {
        // Goes through getComments rather than the field, so a comments list nulled by
        // deserialization is replaced before the add.
        getComments().add(comment);
    }

    public void addFile(String url) {
        // Same lazy guard as getComments: the field initializer can be overwritten with null when
        // the object is deserialized.
        if (files == null) {
            files = new ArrayList<String>();
        }
        files.add(url);
    }

    public void addFileName(String name) {
        if (fileNames == null) {
            fileNames = new ArrayList<String>();
        }
        fileNames.add(name);
    }

    /**
     * The uploaded file paths joined with ",", for example "/a.mp3,/b.mp3"; "" when none.
     */
    public String getFileList() {
        return join(files);
    }

    /**
     * The uploaded file names joined with ",", in the same order as getFileList.
     */
    public String getFileNames() {
        // The names line up with getFileList only when each addFile call is paired with an
        // addFileName call; nothing here checks that the two lists have the same length.
        return join(fileNames);
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * The new-content form needs a title, an author and an uploaded cover.
     */
    public boolean isValid() {
        // The message is rebuilt on each call; at most three string checks run.
        return getErrorMessage() == null;
    }

    /**
     * Names the first missing field among title, author and cover; null when none is missing.
     */
    public String getErrorMessage() {
        // The checks stop at the first gap. For example, title "Algebra", author "" and cover null
        // give "Please enter the author"; the missing cover is reported only once an author is
        // filled in.
        if (isEmpty(title)) {
            return "Please enter the title";
        }
        if (isEmpty(author)) {
            return "Please enter the author";
        }
        if (isEmpty(cover)) {
            return "Please upload a cover";
        }
        return null;
    }

    private static boolean isEmpty(String value) {
        // Whitespace counts as content: a title of " " passes, because only null and length 0
        // count as empty.
        return value == null || value.length() == 0;
    }

    private static String join(List<String> values) {
        // A comma goes before a value only if the builder already holds text. So ["x"] gives "x"
        // and ["x", "y"] gives "x,y", but ["", "y"] gives "y", because the empty first value
        // leaves the builder empty.
        StringBuilder joined = new StringBuilder();
        // A null list gives "", the same as an empty one.
        if (values != null) {
            for (String value : values) {
                if (joined.length() > 0) {
                    joined.append(",");
                }
                joined.append(value);
            }
        }
        return joined.toString();
    }
}
