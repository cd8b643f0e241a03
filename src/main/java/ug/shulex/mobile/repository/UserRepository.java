/*
 * Looks up the UserDao from the shared shulexDatabase for the given Application when constructed.
 */
package ug.shulex.mobile.repository;

import android.app.Application;

import ug.shulex.mobile.Dao.UserDao;
import ug.shulex.mobile.Database.shulexDatabase;

public class UserRepository {
    private UserDao dao;

    public UserRepository(Application application){
        dao = shulexDatabase.getDatabase(application).userDao();
    }

}
