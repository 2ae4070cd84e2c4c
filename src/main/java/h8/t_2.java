/*
 * Declares one factory method that, given an i_2 and an n8.a_2<T>, returns an s_2<T> for that T.
 */
package h8;

public interface t_2 {
  <T> s_2<T> create(i_2 gson, n8.a_2<T> type);
}
