package search;

/**
 * The open search results screen: NavigationActivity.applySearchTerm hands it each term the menu
 * search header submits.
 */
public interface SearchTermListener {
    void onSearchTerm(String searchTerm);
}
