package events

/** Posted when a template is liked or unliked, so the favourites list reloads. */
class FavoritesChangedEvent
