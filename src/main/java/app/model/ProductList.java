/*
 * Serializable untyped list type adding no members to ArrayList.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductList extends ArrayList implements Serializable{}
