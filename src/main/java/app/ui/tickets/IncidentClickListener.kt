package app.ui.tickets

/**
 * Marks the screen that owns a TicketAdapter's rows. A row tap (ListClickListener kind 0) casts
 * the adapter's listener back to that screen to start the ticket details.
 */
interface IncidentClickListener
