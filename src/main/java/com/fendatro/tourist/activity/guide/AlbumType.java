/*
 * Holds integer codes for album kinds, numbered 0 to 4; the private constructor prevents
 * instances.
 */
package com.fendatro.tourist.activity.guide;

public class AlbumType {
    public static final int ALBUM_TYPE_CUSTOM = 0;
    public static final int ALBUM_TYPE_MY_PHOTO = 1;
    public static final int ALBUM_TYPE_MY_CUSTOMMER = 2;
    public static final int ALBUM_TYPE_SCENE = 3;
    public static final int ALBUM_TYPE_CAR = 4;

    private AlbumType() {

    }
}
