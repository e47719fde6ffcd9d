/*
 * Keeps one shared song list as the playlist. create refills it with five fixed entries and
 * returns it, and clearStatus marks exactly one entry as selected. Each call returns the same list
 * instance, so create must run before clearStatus or before anything reads list.
 */
package com.meldavan.jisuqingliguanjia.utils

import com.meldavan.jisuqingliguanjia.music.Song

object MusicResourceUtils {

    val list = ArrayList<Song>()

    @JvmStatic
    fun create(): ArrayList<Song> {
        val song = Song()
        song.apply {
            name = "Bloom of Youth"
            path = "bloom_of_youth.m4a"
        }

        val song1 = Song()
        song1.apply {
            name = "Dance of Gossamer"
            path = "dance_of_gossamer.m4a"
        }

        val song2 = Song()
        song2.apply {
            name = "Dazing"
            path = "dazing.mp3"
        }

        val song3 = Song()
        song3.apply {
            name = "Drip Drip Drip"
            path = "drip_drip_drip.mp3"
        }

        val song4 = Song()
        song4.apply {
            name = "Floating in the City"
            path = "floating_in_the_city.mp3"
        }

        // Clearing first keeps repeated calls at five entries instead of growing the list.
        list.clear()
        list.add(song)
        list.add(song1)
        list.add(song2)
        list.add(song3)
        list.add(song4)
        return list
    }


    @JvmStatic
    fun clearStatus(currIndex: Int): ArrayList<Song> {
        list.forEach { it.isSelected = false }
        // An index outside 0 until list.size throws IndexOutOfBoundsException after every flag has
        // already been cleared.
        list[currIndex].isSelected = true
        return list
    }
}
