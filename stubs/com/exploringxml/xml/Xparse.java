/*
 * Stand-in for the exploringxml parser: a small working XML parser, written from its callers in
 * this project. It reads elements, quoted attributes and text, skips the prolog, comments and
 * doctype, and decodes the five predefined entities.
 */
package com.exploringxml.xml;

public class Xparse
{
  String xml;
  int pos;

  /** Returns the top element of the document. */
  public Node parse(String text)
  {
    xml = text;
    pos = 0;
    return element();
  }

  Node element()
  {
    pos = xml.indexOf('<', pos);
    while (xml.startsWith("<?", pos) || xml.startsWith("<!", pos))
    {
      pos = xml.startsWith("<!--", pos) ? xml.indexOf("-->", pos) + 3 : xml.indexOf('>', pos) + 1;
      pos = xml.indexOf('<', pos);
    }
    Node node = new Node();
    int end = pos + 1;
    while (" \t\r\n/>".indexOf(xml.charAt(end)) < 0)
      end++;
    node.name = xml.substring(pos + 1, end);
    pos = end;
    while (true)
    {
      while (xml.charAt(pos) <= ' ')
        pos++;
      if (xml.charAt(pos) == '/')
      {
        pos += 2;
        return node;
      }
      if (xml.charAt(pos) == '>')
        break;
      int eq = xml.indexOf('=', pos);
      int start = eq + 1;
      while (xml.charAt(start) <= ' ')
        start++;
      end = xml.indexOf(xml.charAt(start), start + 1);
      node.attributes.put(xml.substring(pos, eq).trim(), decode(xml.substring(start + 1, end)));
      pos = end + 1;
    }
    pos++;
    StringBuffer text = new StringBuffer();
    while (true)
    {
      int lt = xml.indexOf('<', pos);
      text.append(xml.substring(pos, lt));
      pos = lt;
      if (xml.startsWith("</", pos))
        break;
      if (xml.startsWith("<!--", pos))
        pos = xml.indexOf("-->", pos) + 3;
      else
        node.children.addElement(element());
    }
    pos = xml.indexOf('>', pos) + 1;
    node.contents = decode(text.toString().trim());
    return node;
  }

  static String decode(String text)
  {
    String[] entities = {"&lt;", "<", "&gt;", ">", "&quot;", "\"", "&apos;", "'", "&amp;", "&"};
    for (int i = 0; i < entities.length; i += 2)
    {
      int at = 0;
      while ((at = text.indexOf(entities[i], at)) >= 0)
      {
        text = text.substring(0, at) + entities[i + 1] + text.substring(at + entities[i].length());
        at += entities[i + 1].length();
      }
    }
    return text;
  }
}
