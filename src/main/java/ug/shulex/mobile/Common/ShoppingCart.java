package ug.shulex.mobile.Common;

import java.util.ArrayList;
import java.util.List;

import ug.shulex.mobile.models.Book;

/**
 * The process-wide cart. Each book appears once and carries its count in Book.getQuantity();
 * adding a book already in the cart raises its quantity by one.
 */
public class ShoppingCart {

    private static ShoppingCart instance;

    private final List<Book> books = new ArrayList<Book>();

    private ShoppingCart() {
    }

    public static synchronized ShoppingCart getInstance() {
        if (instance == null) {
            instance = new ShoppingCart();
        }
        return instance;
    }

    public void addBook(Book book) {
        for (Book item : books) {
            if (item.getId() == book.getId()) {
                item.setQuantity(item.getQuantity() + 1);
                return;
            }
        }
        book.setQuantity(1);
        books.add(book);
    }

    public List<Book> getBooks() {
        return books;
    }

    public void removeBook(int position) {
        books.remove(position);
    }

    /**
     * Changes the quantity of the book at position by delta; it never goes below 1.
     */
    public void updateQuantity(int position, int delta) {
        Book book = books.get(position);
        book.setQuantity(Math.max(1, book.getQuantity() + delta));
    }
}
