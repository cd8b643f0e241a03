package ug.shulex.mobile.Database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import ug.shulex.mobile.Dao.BookDao;
import ug.shulex.mobile.Dao.UserDao;
import ug.shulex.mobile.models.Book;
import ug.shulex.mobile.models.User;

/**
 * The app's local database, one instance per process. Room loads shulexDatabase_Impl by name;
 * queries run on the calling thread, and Room refuses them on the main thread.
 */
@Database(entities = {Book.class, User.class}, version = 1, exportSchema = false)
public abstract class shulexDatabase extends RoomDatabase {

    private static volatile shulexDatabase INSTANCE;

    public abstract BookDao bookDao();

    public abstract UserDao userDao();

    public static shulexDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (shulexDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            shulexDatabase.class, "shulex_database")
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
