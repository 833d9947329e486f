/* Stand-in for the photo-editor SDK's text designs: the layouts a text-design layer can take, each known by its id. */
package ly.img.android.pesdk.backend.text_design.layout

/**
 * Only the id is kept here; the SDK's own text designs also lay out a layer's text into lines and
 * shapes, which these stub classes do not do.
 */
abstract class TextDesign(val id: String)

class TextDesignBlocks : TextDesign(ID) {
    companion object {
        const val ID = "imgly_text_design_blocks"
    }
}

class TextDesignBlocksCondensed : TextDesign(ID) {
    companion object {
        const val ID = "imgly_text_design_blocks_condensed"
    }
}

class TextDesignBlocksLight : TextDesign(ID) {
    companion object {
        const val ID = "imgly_text_design_blocks_light"
    }
}

class TextDesignCelebrate : TextDesign(ID) {
    companion object {
        const val ID = "imgly_text_design_celebrate"
    }
}

class TextDesignCelebrateSimple : TextDesign(ID) {
    companion object {
        const val ID = "imgly_text_design_celebrate_simple"
    }
}

class TextDesignEqualWidth : TextDesign(ID) {
    companion object {
        const val ID = "imgly_text_design_equal_width"
    }
}

class TextDesignEqualWidthFat : TextDesign(ID) {
    companion object {
        const val ID = "imgly_text_design_equal_width_fat"
    }
}

class TextDesignMasked : TextDesign(ID) {
    companion object {
        const val ID = "imgly_text_design_masked"
    }
}

class TextDesignMaskedBadge : TextDesign(ID) {
    companion object {
        const val ID = "imgly_text_design_masked_badge"
    }
}

class TextDesignMaskedSpeechBubble : TextDesign(ID) {
    companion object {
        const val ID = "imgly_text_design_masked_speech_bubble"
    }
}

class TextDesignMaskedSpeechBubbleComic : TextDesign(ID) {
    companion object {
        const val ID = "imgly_text_design_masked_speech_bubble_comic"
    }
}

class TextDesignMultiline : TextDesign(ID) {
    companion object {
        const val ID = "imgly_text_design_multiline"
    }
}

class TextDesignParticles : TextDesign(ID) {
    companion object {
        const val ID = "imgly_text_design_particles"
    }
}

class TextDesignRotated : TextDesign(ID) {
    companion object {
        const val ID = "imgly_text_design_rotated"
    }
}

class TextDesignSunshine : TextDesign(ID) {
    companion object {
        const val ID = "imgly_text_design_sunshine"
    }
}

class TextDesignWatercolor : TextDesign(ID) {
    companion object {
        const val ID = "imgly_text_design_watercolor"
    }
}
