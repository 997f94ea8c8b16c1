package evralio.vsl.backend.contacts;

/**
 * Search must be asynchronous
 *
  */
public interface AsynSearchable {
	/**
	 * 
	 * @param source where search takes place
	 * @param word
	 * @param ci found contact item if any
	 */
	public void searchFound(Object source,String word,ContactItem ci);
}
