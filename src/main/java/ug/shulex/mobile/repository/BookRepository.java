/*
 * Wraps the BookDao from the shared shulexDatabase, storing book lists, reading them back as
 * slider items and clearing them.
 */
package ug.shulex.mobile.repository;

import android.app.Application;

import java.util.List;

import ug.shulex.mobile.Dao.BookDao;
import ug.shulex.mobile.Database.shulexDatabase;
import ug.shulex.mobile.models.Book;

public class BookRepository {

    private BookDao dao;

    public BookRepository(Application application){
        dao = shulexDatabase.getDatabase(application).bookDao();
    }

    public void insert(List<Book> books){
        // webId is renumbered from 1 over non-spacer books only, so doctypes pdf, Spacer, pdf are
        // stored with webIds 1 and 2 and the spacer is never inserted.
        int index = 1;
        for (Book book : books){
            if(!book.getDoctype().equalsIgnoreCase("spacer")){
                book.setWebId(index);
                dao.insert(book);
                index++;
            }
        }
    }

    public List<Book> getSliderItems() {
        return dao.getAll();
    }


    public void deleteAll(){
        dao.deleteAll();
    }


}
