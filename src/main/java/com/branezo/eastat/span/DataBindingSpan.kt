package com.branezo.eastat.span

/**
 * Marks a span that stands for one whole token of the text (e.g. an @mention): it is selected and
 * deleted as a unit (see KeyCodeDeleteHelper).
 */
interface DataBindingSpan
