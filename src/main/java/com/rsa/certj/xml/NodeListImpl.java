package com.rsa.certj.xml;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implementation of the <CODE>NodeList</CODE> interface backed by a vector.
 *
 */
public class NodeListImpl implements NodeList {

  private Vector vector;

  /**
   * Default constructor
   */
  public NodeListImpl() {
  }

  /**
   * Creates a new <CODE>NodeListImpl</CODE> with the given initial capacity
   * @param size the initial capacity of the backing vector
   */
  public NodeListImpl(int size) {
    vector = new Vector(size);
  }
  
  /**
   * Adds a node
   * @param node The node to be stored in this nodeList object
   */
  public void add(Node node) {
    if (vector == null)
      vector = new Vector();
    vector.addElement(node);
  }

  /**
   * Gets an item in this node list
   * @param index the index of the item to pick
   * @return the item corresponding to the given index, or null if index is
   * out of bound
   */
  public Node item(int index) {
    if (vector == null || index < 0 || vector.size() <= index)
      return null;
    return (Node)vector.elementAt(index);
  }

  /**
   * Tells how many items are stored.
   * @return the number of items stored
   */
  public int getLength() {
    return (vector == null) ? 0 : vector.size();
  }
}
