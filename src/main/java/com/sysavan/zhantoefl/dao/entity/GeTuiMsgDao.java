/*
 * Maps GeTuiMsg objects to rows of GE_TUI_MSG for greenDAO. bindValues writes an entity into a
 * prepared statement, and the two readEntity methods turn a cursor row back into an object. Column
 * positions are shared by Properties, the CREATE statement, bindValues and readEntity, so a new
 * column must get the same position in all four. Statement indices start at 1 while cursor offsets
 * start at 0, so field n binds at n+1 and reads at offset+n.
 */
package com.sysavan.zhantoefl.dao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GE_TUI_MSG".
 */
public class GeTuiMsgDao extends AbstractDao<GeTuiMsg, Long> {

    /**
     * Matches the name quoted in the CREATE and DROP SQL below.
     */
    public static final String TABLENAME = "GE_TUI_MSG";

    /**
     * Properties of entity GeTuiMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set. The column is named _id, the row id name that
         * Android cursor adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Body = new Property(2, String.class, "body", false, "BODY");
        public final static Property Link = new Property(3, String.class, "link", false, "LINK");
        public final static Property ImgUrl = new Property(4, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Time = new Property(5, String.class, "time", false, "TIME");
        public final static Property ReplyUser = new Property(6, String.class, "replyUser", false, "REPLY_USER");
        public final static Property Attachmentstr = new Property(7, String.class, "attachmentstr", false, "ATTACHMENTSTR");
        public final static Property IsReaded = new Property(8, Boolean.class, "isReaded", false, "IS_READED");
    }

    public GeTuiMsgDao(DaoConfig config) {
        super(config);
    }

    public GeTuiMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false, CREATE fails if the table already exists. INTEGER PRIMARY KEY
        // makes _id the SQLite rowid, so a NULL id on insert gets a new rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"GE_TUI_MSG\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"BODY\" TEXT," + // 2: body
                "\"LINK\" TEXT," + // 3: link
                "\"IMG_URL\" TEXT," + // 4: imgUrl
                "\"TIME\" TEXT," + // 5: time
                "\"REPLY_USER\" TEXT," + // 6: replyUser
                "\"ATTACHMENTSTR\" TEXT," + // 7: attachmentstr
                "\"IS_READED\" INTEGER);"); // 8: isReaded
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GE_TUI_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GeTuiMsg entity) {
        // The statement is reused between entities, so bindings are cleared first. Otherwise a
        // null field, which binds nothing, would keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which lets SQLite assign the rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindText(stmt, 2, entity.getTitle());
        bindText(stmt, 3, entity.getBody());
        bindText(stmt, 4, entity.getLink());
        bindText(stmt, 5, entity.getImgUrl());
        bindText(stmt, 6, entity.getTime());
        bindText(stmt, 7, entity.getReplyUser());
        bindText(stmt, 8, entity.getAttachmentstr());
        Boolean isReaded = entity.getIsReaded();
        if (isReaded != null) {
            // Stored as 1 or 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(9, isReaded ? 1L : 0L);
        }
    }

    /**
     * Skips null so the parameter stays NULL after clearBindings.
     */
    private static void bindText(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor: 0 for a plain query, larger
        // when joined columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected GeTuiMsg readEntity(Cursor cursor, int offset) {
        // Builds a new object, mapping SQL NULL to Java null for every column.
        return new GeTuiMsg(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // body
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // link
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imgUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // time
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // replyUser
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // attachmentstr
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // isReaded
        );
    }

    @Override
    protected void readEntity(Cursor cursor, GeTuiMsg entity, int offset) {
        // Overwrites an existing object in place, so a column that is NULL in the row becomes null
        // instead of keeping the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBody(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLink(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImgUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReplyUser(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAttachmentstr(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsReaded(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(GeTuiMsg entity, long rowId) {
        // Writes the assigned rowid back into the entity. For example, inserting a message with a
        // null id when the largest rowid is 5 usually yields 6.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(GeTuiMsg entity) {
        // A null entity gives null instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update calls for this entity.
        return true;
    }
}
