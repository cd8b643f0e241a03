/*
 * Declares Room access to the user table: single insert that skips conflicting rows and returns a
 * row id, clearing the table, name-ordered listing, and lookup by id.
 */
package ug.shulex.mobile.Dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import ug.shulex.mobile.models.User;

@Dao
public interface UserDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(User user);

    @Query("DELETE FROM user")
    void deleteAll();

    @Query("SELECT * from user ORDER BY name ASC")
    List<User> getAll();

    @Query("SELECT * from user WHERE id = :id LIMIT 1")
    User findById(int id);


}
