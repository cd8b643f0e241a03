/*
 * Declares Room access to the book table: bulk insert that replaces conflicting rows, clearing
 * every row, listing ordered by ascending webId, and a single-row lookup by id.
 */
package ug.shulex.mobile.Dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import ug.shulex.mobile.models.Book;

@Dao
public interface BookDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Book... books);

    @Query("DELETE FROM book")
    void deleteAll();

    @Query("SELECT * from book ORDER BY webId ASC")
    List<Book> getAll();

    @Query("SELECT * from book WHERE id = :id LIMIT 1")
    Book findById(int id);


}
