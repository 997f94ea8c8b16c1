package evralio.vsl.backend.favorite;

/**
 * Favorite items listeners
 * <p/>
 * Used to notify listeners about changed in Favorites
 */
public interface IFavoriteListener {

    /**
     * Callbacks for each kind of change to favorite groups and their items.
     */
    void favoriteGroupAdded(FavoriteGroup fg);

    void favoriteGroupUpdted(FavoriteGroup fg);

    void favoriteGroupRemoved(FavoriteGroup fg);

    void favoriteItemAdded(FavoriteItem fi);

    void favoriteItemRemoved(FavoriteItem fi);

    void favoriteItemStatusChanged(FavoriteItem fi);

    void favoriteSortingChanged(int newSorting);

    void favoriteItemNameChanged(FavoriteItem fi);
}
