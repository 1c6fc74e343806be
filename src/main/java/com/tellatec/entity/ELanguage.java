/*
 * Maps the two app languages to and from the stored integer indices, 0 for English and 1 for
 * Arabic; any other integer throws a RuntimeException.
 */
package com.tellatec.entity;

public enum ELanguage {
    ENGLISH,
    ARABIC;

    public static ELanguage getELanguage(int l){
        switch (l){
            case 0:
                return ENGLISH;
            case 1:
                return ARABIC;
            default:
                throw new RuntimeException("ELanguage getELanguage");
        }
    }

    public static int getIndex(ELanguage l){
        switch (l){
            case ENGLISH:
                return 0;
            case ARABIC:
                return 1;
            default:
                throw new RuntimeException("ELanguage getIndex");
        }
    }
}
