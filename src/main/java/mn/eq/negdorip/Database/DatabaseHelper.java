/*
 * Opens the SQLite file neg_dor.db through ORMLite. It creates six tables on first use, and on a
 * version change it drops all six and creates them again through onCreate. Each table's DAO is
 * fetched lazily with getDao, then cached in a field so later calls return the same object. close
 * shuts the connection and nulls every cached DAO, so a getter called afterwards fetches a fresh
 * one.
 */
package mn.eq.negdorip.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME ="neg_dor.db";

    //any time you make changes to your database objects, you may have to increase the database version

    /**
     * Raising DATABASE_VERSION makes existing installs run onUpgrade, which drops all six tables
     * and the data in them, then creates them again.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Cached DAO: null until getGoodItems first runs, and reset to null by close.
     */
    private Dao<GoodItem, Integer> goodItems = null;

    private Dao<CompanyItem, Integer> companyItems = null;

    private Dao<CategoryItem, Integer> categoryItems = null;

    private Dao<BasketCategoryItem, Integer> basketCategoryItems = null;

    private Dao<OrderedGoodItem, Integer> orderedGoodItems = null;

    private Dao<OrderGoodsGroup, Integer> orderGoodsGroups = null;

    public DatabaseHelper(Context context) {

        // Passing null for the cursor factory lets SQLite use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

        // Each table maps one entity class. A failure on any of them is logged and rethrown
        // unchecked, so opening the database fails instead of continuing with missing tables.
        try {
            /**
             * creates the database the first time we use it
             */
            TableUtils.createTable(connectionSource, GoodItem.class);
            TableUtils.createTable(connectionSource, CompanyItem.class);
            TableUtils.createTable(connectionSource, CategoryItem.class);
            TableUtils.createTable(connectionSource, BasketCategoryItem.class);
            TableUtils.createTable(connectionSource, OrderedGoodItem.class);
            TableUtils.createTable(connectionSource, OrderGoodsGroup.class);
        } catch (SQLException e) {

            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);

            throw new RuntimeException(e);

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        /**
         *  Drops all tables when the database version changes
         */

        try {

            Log.i(DatabaseHelper.class.getName(), "onUpgrade");

            // The true flag makes ORMLite ignore errors, so a table that is already missing does
            // not stop the upgrade. All drops run before onCreate because creating a table that
            // still exists would fail.
            TableUtils.dropTable(connectionSource, GoodItem.class, true);
            TableUtils.dropTable(connectionSource, CompanyItem.class, true);
            TableUtils.dropTable(connectionSource, CategoryItem.class, true);
            TableUtils.dropTable(connectionSource, BasketCategoryItem.class, true);
            TableUtils.dropTable(connectionSource, OrderedGoodItem.class, true);
            TableUtils.dropTable(connectionSource, OrderGoodsGroup.class, true);
            // Recreates the tables with the same code as a first install, so both paths give the
            // same schema, with every table empty.
            onCreate(db, connectionSource);

        } catch (SQLException e) {

            Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);

            throw new RuntimeException(e);

        }
    }

    /**
     * Builds the DAO on the first call only and returns that cached instance until close clears
     * it. The other five getters follow the same pattern.
     */
    public Dao<GoodItem, Integer> getGoodItems() throws SQLException {
        if (goodItems == null) {
            goodItems = getDao(GoodItem.class);
        }

        return goodItems;
    }

    public Dao<CompanyItem, Integer> getCompanyItems() throws SQLException {
        if (companyItems == null) {
            companyItems = getDao(CompanyItem.class);
        }

        return companyItems;
    }

    public Dao<CategoryItem, Integer> getCategoryItems() throws SQLException {
        if (categoryItems == null) {
            categoryItems = getDao(CategoryItem.class);
        }

        return categoryItems;
    }

    public Dao<BasketCategoryItem, Integer> getBasketCategoryItems() throws SQLException {
        if (basketCategoryItems == null) {
            basketCategoryItems = getDao(BasketCategoryItem.class);
        }

        return basketCategoryItems;
    }

    public Dao<OrderedGoodItem, Integer> getOrderedGoodItems() throws SQLException {
        if (orderedGoodItems == null) {
            orderedGoodItems = getDao(OrderedGoodItem.class);
        }

        return orderedGoodItems;
    }

    public Dao<OrderGoodsGroup, Integer> getOrderGoodsGroups() throws SQLException {
        if (orderGoodsGroups == null) {
            orderGoodsGroups = getDao(OrderGoodsGroup.class);
        }

        return orderGoodsGroups;
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */

    @Override
    public void close() {

        // The connection is closed first, and then the cached DAOs are nulled so none is reused
        // after the close.
        super.close();

        /**
         * Set the current variables to null
         */

        goodItems = null;
        companyItems = null;
        categoryItems = null;
        orderedGoodItems = null;
        orderGoodsGroups = null;
        basketCategoryItems = null;

    }
}
