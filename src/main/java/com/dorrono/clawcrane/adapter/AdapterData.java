/*
 * Pairs a data object with an integer view type so rows of different kinds can share one list;
 * equals and hashCode use both fields, so List.indexOf can find an entry by building an equal
 * pair.
 */
package com.dorrono.clawcrane.adapter;

public class AdapterData<T> {

  private int type;
  private T data;

  public AdapterData(int type, T data) {
    this.type = type;
    this.data = data;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public T getData() {
    return data;
  }

  public void setData(T data) {
    this.data = data;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    AdapterData<?> that = (AdapterData<?>) o;
    // Data is compared with its own equals, so a newly wrapped (type, data) pair matches an
    // existing entry holding an equal object.
    return type == that.type && data.equals(that.data);
  }

  @Override
  public int hashCode() {
    // Both fields feed the hash to stay consistent with equals; data is dereferenced, so entries
    // need non-null data.
    int result = type;
    result = 31 * result + data.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "AdapterData{" +
      "type=" + type +
      ", data=" + data +
      '}';
  }
}
