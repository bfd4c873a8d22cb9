/*
 * Holds ten fixed sets of drawable resource ids and turns them into StickerCategory objects on
 * request. Each set is a private static array that never changes after class loading, and
 * getCategories is the only way the sets leave the class. It pairs each array with a name string
 * and one cover drawable taken from that same array. The order of the categories it returns is
 * fixed but differs from the order in which the arrays are declared.
 */
package com.renmelor.dancingpet2.media;

import com.renmelor.dancingpet2.R;
import com.renmelor.dancingpet2.data.StickerCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed sticker catalogue, grouped into sets.
 */
public class StickerCatalog {

    /**
     * 54 ids, emoticon_new1 through emoticon_new54 in numeric order. They are laid out in rows of
     * twelve with a last row of six. An id's index is its number minus one, so the cover
     * emoticon_new13 sits at index 12.
     */
    private static final int[] emoticonIds = {
            R.drawable.emoticon_new1,
            R.drawable.emoticon_new2,
            R.drawable.emoticon_new3,
            R.drawable.emoticon_new4,
            R.drawable.emoticon_new5,
            R.drawable.emoticon_new6,
            R.drawable.emoticon_new7,
            R.drawable.emoticon_new8,
            R.drawable.emoticon_new9,
            R.drawable.emoticon_new10,
            R.drawable.emoticon_new11,
            R.drawable.emoticon_new12,

            R.drawable.emoticon_new13,
            R.drawable.emoticon_new14,
            R.drawable.emoticon_new15,
            R.drawable.emoticon_new16,
            R.drawable.emoticon_new17,
            R.drawable.emoticon_new18,
            R.drawable.emoticon_new19,
            R.drawable.emoticon_new20,
            R.drawable.emoticon_new21,
            R.drawable.emoticon_new22,
            R.drawable.emoticon_new23,
            R.drawable.emoticon_new24,

            R.drawable.emoticon_new25,
            R.drawable.emoticon_new26,
            R.drawable.emoticon_new27,
            R.drawable.emoticon_new28,
            R.drawable.emoticon_new29,
            R.drawable.emoticon_new30,
            R.drawable.emoticon_new31,
            R.drawable.emoticon_new32,
            R.drawable.emoticon_new33,
            R.drawable.emoticon_new34,
            R.drawable.emoticon_new35,
            R.drawable.emoticon_new36,

            R.drawable.emoticon_new37,
            R.drawable.emoticon_new38,
            R.drawable.emoticon_new39,
            R.drawable.emoticon_new40,
            R.drawable.emoticon_new41,
            R.drawable.emoticon_new42,
            R.drawable.emoticon_new43,
            R.drawable.emoticon_new44,
            R.drawable.emoticon_new45,
            R.drawable.emoticon_new46,
            R.drawable.emoticon_new47,
            R.drawable.emoticon_new48,

            R.drawable.emoticon_new49,
            R.drawable.emoticon_new50,
            R.drawable.emoticon_new51,
            R.drawable.emoticon_new52,
            R.drawable.emoticon_new53,
            R.drawable.emoticon_new54
    };

    /**
     * 33 ids, face_sticker1 through face_sticker33 in numeric order. They are grouped in blocks of
     * eight, and the last block holds nine. The cover face_sticker22 is at index 21.
     */
    private static final int[] faceIds = {
            R.drawable.face_sticker1,
            R.drawable.face_sticker2,
            R.drawable.face_sticker3,
            R.drawable.face_sticker4,
            R.drawable.face_sticker5,
            R.drawable.face_sticker6,
            R.drawable.face_sticker7,
            R.drawable.face_sticker8,

            R.drawable.face_sticker9,
            R.drawable.face_sticker10,
            R.drawable.face_sticker11,
            R.drawable.face_sticker12,
            R.drawable.face_sticker13,
            R.drawable.face_sticker14,
            R.drawable.face_sticker15,
            R.drawable.face_sticker16,

            R.drawable.face_sticker17,
            R.drawable.face_sticker18,
            R.drawable.face_sticker19,
            R.drawable.face_sticker20,
            R.drawable.face_sticker21,
            R.drawable.face_sticker22,
            R.drawable.face_sticker23,
            R.drawable.face_sticker24,

            R.drawable.face_sticker25,
            R.drawable.face_sticker26,
            R.drawable.face_sticker27,
            R.drawable.face_sticker28,
            R.drawable.face_sticker29,
            R.drawable.face_sticker30,
            R.drawable.face_sticker31,
            R.drawable.face_sticker32,
            R.drawable.face_sticker33
    };

    /**
     * 41 ids, eyea_sticker1 through eyea_sticker41 in order, in four blocks of eight plus one of
     * nine. The cover eyea_sticker35 is at index 34.
     */
    private static final int[] eyeaIds = {
            R.drawable.eyea_sticker1,
            R.drawable.eyea_sticker2,
            R.drawable.eyea_sticker3,
            R.drawable.eyea_sticker4,
            R.drawable.eyea_sticker5,
            R.drawable.eyea_sticker6,
            R.drawable.eyea_sticker7,
            R.drawable.eyea_sticker8,

            R.drawable.eyea_sticker9,
            R.drawable.eyea_sticker10,
            R.drawable.eyea_sticker11,
            R.drawable.eyea_sticker12,
            R.drawable.eyea_sticker13,
            R.drawable.eyea_sticker14,
            R.drawable.eyea_sticker15,
            R.drawable.eyea_sticker16,

            R.drawable.eyea_sticker17,
            R.drawable.eyea_sticker18,
            R.drawable.eyea_sticker19,
            R.drawable.eyea_sticker20,
            R.drawable.eyea_sticker21,
            R.drawable.eyea_sticker22,
            R.drawable.eyea_sticker23,
            R.drawable.eyea_sticker24,

            R.drawable.eyea_sticker25,
            R.drawable.eyea_sticker26,
            R.drawable.eyea_sticker27,
            R.drawable.eyea_sticker28,
            R.drawable.eyea_sticker29,
            R.drawable.eyea_sticker30,
            R.drawable.eyea_sticker31,
            R.drawable.eyea_sticker32,

            R.drawable.eyea_sticker33,
            R.drawable.eyea_sticker34,
            R.drawable.eyea_sticker35,
            R.drawable.eyea_sticker36,
            R.drawable.eyea_sticker37,
            R.drawable.eyea_sticker38,
            R.drawable.eyea_sticker39,
            R.drawable.eyea_sticker40,
            R.drawable.eyea_sticker41
    };

    /**
     * 30 ids, glass_sticker1 through glass_sticker30, in three blocks of eight and a last block of
     * six. The cover glass_sticker12 is at index 11.
     */
    private static final int[] glassIds = {
            R.drawable.glass_sticker1,
            R.drawable.glass_sticker2,
            R.drawable.glass_sticker3,
            R.drawable.glass_sticker4,
            R.drawable.glass_sticker5,
            R.drawable.glass_sticker6,
            R.drawable.glass_sticker7,
            R.drawable.glass_sticker8,

            R.drawable.glass_sticker9,
            R.drawable.glass_sticker10,
            R.drawable.glass_sticker11,
            R.drawable.glass_sticker12,
            R.drawable.glass_sticker13,
            R.drawable.glass_sticker14,
            R.drawable.glass_sticker15,
            R.drawable.glass_sticker16,

            R.drawable.glass_sticker17,
            R.drawable.glass_sticker18,
            R.drawable.glass_sticker19,
            R.drawable.glass_sticker20,
            R.drawable.glass_sticker21,
            R.drawable.glass_sticker22,
            R.drawable.glass_sticker23,
            R.drawable.glass_sticker24,

            R.drawable.glass_sticker25,
            R.drawable.glass_sticker26,
            R.drawable.glass_sticker27,
            R.drawable.glass_sticker28,
            R.drawable.glass_sticker29,
            R.drawable.glass_sticker30
    };

    /**
     * 32 ids, hat_sticker1 through hat_sticker32, in four full blocks of eight. The array is
     * declared before mustacheIds, yet getCategories lists the hat set after the mustache set.
     */
    private static final int[] hatIds = {
            R.drawable.hat_sticker1,
            R.drawable.hat_sticker2,
            R.drawable.hat_sticker3,
            R.drawable.hat_sticker4,
            R.drawable.hat_sticker5,
            R.drawable.hat_sticker6,
            R.drawable.hat_sticker7,
            R.drawable.hat_sticker8,

            R.drawable.hat_sticker9,
            R.drawable.hat_sticker10,
            R.drawable.hat_sticker11,
            R.drawable.hat_sticker12,
            R.drawable.hat_sticker13,
            R.drawable.hat_sticker14,
            R.drawable.hat_sticker15,
            R.drawable.hat_sticker16,

            R.drawable.hat_sticker17,
            R.drawable.hat_sticker18,
            R.drawable.hat_sticker19,
            R.drawable.hat_sticker20,
            R.drawable.hat_sticker21,
            R.drawable.hat_sticker22,
            R.drawable.hat_sticker23,
            R.drawable.hat_sticker24,

            R.drawable.hat_sticker25,
            R.drawable.hat_sticker26,
            R.drawable.hat_sticker27,
            R.drawable.hat_sticker28,
            R.drawable.hat_sticker29,
            R.drawable.hat_sticker30,
            R.drawable.hat_sticker31,
            R.drawable.hat_sticker32
    };

    /**
     * 10 ids, mustache_sticker1 through mustache_sticker10. Its first entry, at index 0, also
     * serves as the category cover.
     */
    private static final int[] mustacheIds = {
            R.drawable.mustache_sticker1,
            R.drawable.mustache_sticker2,
            R.drawable.mustache_sticker3,
            R.drawable.mustache_sticker4,
            R.drawable.mustache_sticker5,
            R.drawable.mustache_sticker6,
            R.drawable.mustache_sticker7,
            R.drawable.mustache_sticker8,

            R.drawable.mustache_sticker9,
            R.drawable.mustache_sticker10
    };

    /**
     * 19 ids, mem_sticker1 through mem_sticker19, in two blocks of eight and one of three. The
     * cover mem_sticker8 is at index 7.
     */
    private static final int[] memIds = {
            R.drawable.mem_sticker1,
            R.drawable.mem_sticker2,
            R.drawable.mem_sticker3,
            R.drawable.mem_sticker4,
            R.drawable.mem_sticker5,
            R.drawable.mem_sticker6,
            R.drawable.mem_sticker7,
            R.drawable.mem_sticker8,

            R.drawable.mem_sticker9,
            R.drawable.mem_sticker10,
            R.drawable.mem_sticker11,
            R.drawable.mem_sticker12,
            R.drawable.mem_sticker13,
            R.drawable.mem_sticker14,
            R.drawable.mem_sticker15,
            R.drawable.mem_sticker16,

            R.drawable.mem_sticker17,
            R.drawable.mem_sticker18,
            R.drawable.mem_sticker19
    };

    /**
     * Three ids, the smallest set. Its first entry, box_sticker1, is also its cover.
     */
    private static final int[] boxIds = {
            R.drawable.box_sticker1,
            R.drawable.box_sticker2,
            R.drawable.box_sticker3
    };

    /**
     * 13 ids, other_sticker1 through other_sticker13. The cover other_sticker2 is at index 1, and
     * this set comes last in getCategories.
     */
    private static final int[] otherIds = {
            R.drawable.other_sticker1,
            R.drawable.other_sticker2,
            R.drawable.other_sticker3,
            R.drawable.other_sticker4,
            R.drawable.other_sticker5,
            R.drawable.other_sticker6,
            R.drawable.other_sticker7,
            R.drawable.other_sticker8,

            R.drawable.other_sticker9,
            R.drawable.other_sticker10,
            R.drawable.other_sticker11,
            R.drawable.other_sticker12,
            R.drawable.other_sticker13
    };

    /**
     * 20 ids, costume_sticker1 through costume_sticker20. The array is declared last, but
     * getCategories places the costume set seventh.
     */
    private static final int[] costumeIds = {
            R.drawable.costume_sticker1,
            R.drawable.costume_sticker2,
            R.drawable.costume_sticker3,
            R.drawable.costume_sticker4,
            R.drawable.costume_sticker5,
            R.drawable.costume_sticker6,
            R.drawable.costume_sticker7,
            R.drawable.costume_sticker8,

            R.drawable.costume_sticker9,
            R.drawable.costume_sticker10,
            R.drawable.costume_sticker11,
            R.drawable.costume_sticker12,
            R.drawable.costume_sticker13,
            R.drawable.costume_sticker14,
            R.drawable.costume_sticker15,
            R.drawable.costume_sticker16,

            R.drawable.costume_sticker17,
            R.drawable.costume_sticker18,
            R.drawable.costume_sticker19,
            R.drawable.costume_sticker20
    };

    /**
     * Each call builds a new ArrayList and ten new StickerCategory objects, so reordering the
     * returned list does not affect later calls. The int arrays handed to them are the same static
     * instances on every call. The list order is emoticon, face, eyea, glass, mustache, hat,
     * costume, mem, box, other, which is indexes 0 to 9.
     */
    public static List<StickerCategory> getCategories() {
        List<StickerCategory> categories = new ArrayList<>();
        // g is reused for every set. Each add has already stored its own reference, so reassigning
        // g does not change earlier entries.
        StickerCategory g;

        // Each name string equals the drawable name prefix of its set. Each cover id is a member
        // of the same array, so the cover is also one of the selectable entries.
        g = new StickerCategory("emoticon_new", R.drawable.emoticon_new13, emoticonIds);
        categories.add(g);

        g = new StickerCategory("face_sticker", R.drawable.face_sticker22, faceIds);
        categories.add(g);

        g = new StickerCategory("eyea_sticker", R.drawable.eyea_sticker35, eyeaIds);
        categories.add(g);

        g = new StickerCategory("glass_sticker", R.drawable.glass_sticker12, glassIds);
        categories.add(g);

        // The mustache set is added before the hat set here, which does not follow the declaration
        // order.
        g = new StickerCategory("mustache_sticker", R.drawable.mustache_sticker1, mustacheIds);
        categories.add(g);

        g = new StickerCategory("hat_sticker", R.drawable.hat_sticker7, hatIds);
        categories.add(g);

        // Costume is added seventh even though its array is declared after the other arrays.
        g = new StickerCategory("costume_sticker", R.drawable.costume_sticker3, costumeIds);
        categories.add(g);

        g = new StickerCategory("mem_sticker", R.drawable.mem_sticker8, memIds);
        categories.add(g);

        g = new StickerCategory("box_sticker", R.drawable.box_sticker1, boxIds);
        categories.add(g);

        g = new StickerCategory("other_sticker", R.drawable.other_sticker2, otherIds);
        categories.add(g);

        // Always ten entries. The returned ArrayList is mutable and belongs to the caller.
        return categories;
    }
}
