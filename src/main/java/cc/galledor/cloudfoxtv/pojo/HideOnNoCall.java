/*
 * An empty class with no fields or methods; only its type is usable.
 */
package cc.galledor.cloudfoxtv.pojo;

public class HideOnNoCall {}
