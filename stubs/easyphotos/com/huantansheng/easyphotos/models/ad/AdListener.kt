// Stand-in for EasyPhotos' models.ad.AdListener (EasyPhotos 3.1.x, not served here); the album shows no ads
// here, so the builder only keeps the reference.
package com.huantansheng.easyphotos.models.ad

interface AdListener
