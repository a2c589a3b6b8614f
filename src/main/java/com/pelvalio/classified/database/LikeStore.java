package com.pelvalio.classified.database;

import android.content.Context;

/**
 * The name some screens use for CommentLikeDao: the likes the user gave, by item id and type.
 */
public class LikeStore extends CommentLikeDao {

    public LikeStore(Context context) {
        super(context);
    }

    /**
     * Returns the id when this id and type are liked, otherwise null.
     */
    public String query(String id, int type) {
        return queryLikeId(id, type);
    }

    public String find(String id, int type) {
        return queryLikeId(id, type);
    }

    public String findLike(String id, int type) {
        return queryLikeId(id, type);
    }

    public void insert(String id, int type) {
        insertLike(id, type);
    }
}
