/*
 * Serializable category record with string id, name and icon path.
 */
package com.elbetor.xlistview.adapter.base;

import java.io.Serializable;

public class Category implements Serializable {
    public String _id;
    public String name;
    public String icon_path;
}
