/*
 * Holds one literal int in a public static, non-final field that any code may read or replace.
 */
package app.callback;

public abstract class AttrIds {


    public static int attrStyleId=2130772014;

}
