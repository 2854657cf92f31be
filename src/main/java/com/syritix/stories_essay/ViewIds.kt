package com.syritix.stories_essay

import com.syritix.constitution.phil.R

object ViewIds {
    object Ids {
        const val title_text = R.id.title_text
        const val content = R.id.content
        const val fabSpeak = R.id.fabSpeak
        const val fabHeart = R.id.fabHeart
    }
}
