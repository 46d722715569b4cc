/*
 * Stand-in for the exploringxml parser's element node: a small working replacement, written
 * from its callers in this project (App, Menu and the design views). Holds one element's name,
 * attributes, child elements and text.
 */
package com.exploringxml.xml;

import java.util.Hashtable;
import java.util.Vector;

public class Node
{
  String name;
  String contents = "";
  Hashtable attributes = new Hashtable();
  Vector children = new Vector();

  public String getName()
  {
    return name;
  }

  /** The element's text, without its child elements; "" when it has none. */
  public String getContents()
  {
    return contents;
  }

  /** null when the attribute is missing. */
  public String getAttribute(String key)
  {
    return (String) attributes.get(key);
  }

  /** The child elements in document order. */
  public Vector getChildren()
  {
    return children;
  }

  /** The first child element with this name, or null. */
  public Node getChild(String childName)
  {
    for (int i = 0; i < children.size(); i++)
    {
      Node child = (Node) children.elementAt(i);
      if (child.name.equals(childName))
        return child;
    }
    return null;
  }
}
