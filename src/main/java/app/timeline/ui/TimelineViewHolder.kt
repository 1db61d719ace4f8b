package app.timeline.ui

import androidx.recyclerview.widget.RecyclerView
import app.auth.signin.SignInBinding

/**
 * Keeps the row binding, so TimelineAdapter reaches the icon, date and body views directly.
 */
class TimelineViewHolder(@JvmField val binding: SignInBinding) : RecyclerView.ViewHolder(binding.root)
