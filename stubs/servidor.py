#!/usr/bin/env python3
"""Stand-in for the hymn book's web service (Dominio + "apk/..."), for tests and local runs only.

A small replacement, not the real service: it keeps its own SQLite store, seeded from semilla.sql
(made-up hymns), builds melvofen.db from it and computes every answer the app reads from it
(../shared/SERVER.md). It listens on 127.0.0.1 only and prints its port as its first line.

    python3 stubs/servidor.py [--port 0] [--store /tmp/almacen.db]
"""
import argparse, datetime, os, sqlite3, struct, tempfile, threading, wave, zlib, io
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlparse, parse_qs

AQUI = os.path.dirname(os.path.abspath(__file__))
TAMANO_PAGINA = 10
bloqueo = threading.Lock()


def cod(valor):
    """A ',' or ';' inside a value travels as (c) / (p); an empty value as a blank."""
    texto = "" if valor is None else str(valor)
    return texto.replace(",", "(c)").replace(";", "(p)") or " "


def filas(registros):
    return "".join(",".join(cod(v) for v in r) + ";" for r in registros)


def ahora():
    return datetime.datetime.now().strftime("%Y%m%d%H%M%S")


def png(rgb, lado=48):
    fila = b"\0" + bytes(rgb) * lado
    trozo = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + trozo(b"IHDR", struct.pack(">IIBBBBB", lado, lado, 8, 2, 0, 0, 0))
            + trozo(b"IDAT", zlib.compress(fila * lado)) + trozo(b"IEND", b""))


def wav(segundos=1):
    salida = io.BytesIO()
    with wave.open(salida, "wb") as w:
        w.setnchannels(1); w.setsampwidth(1); w.setframerate(8000)
        w.writeframes(b"\x80" * 8000 * segundos)
    return salida.getvalue()


class Servicio:
    def __init__(self, almacen):
        nuevo = not os.path.exists(almacen)
        self.db = sqlite3.connect(almacen, check_same_thread=False)
        if nuevo:
            with open(os.path.join(AQUI, "semilla.sql"), encoding="utf-8") as f:
                self.db.executescript(f.read())
            self.db.commit()

    def q(self, sql, *args):
        return self.db.execute(sql, args).fetchall()

    def x(self, sql, *args):
        self.db.execute(sql, args)
        self.db.commit()

    def version_libreria(self):
        return self.q("SELECT max(ult_cambio) FROM alabanzas")[0][0] or "0"

    def melvofen_db(self):
        with tempfile.TemporaryDirectory() as tmp:
            ruta = os.path.join(tmp, "melvofen.db")
            lib = sqlite3.connect(ruta)
            lib.executescript("CREATE TABLE alabanzas (numero NUMERIC, tono TEXT, tiempo NUMERIC, categoria TEXT, titulo TEXT, texto TEXT);"
                              "CREATE TABLE alabanzas_tipo (numero NUMERIC, tipo TEXT);"
                              "CREATE TABLE notas (codigo NUMERIC, numero TEXT, nota TEXT, americana TEXT);")
            lib.executemany("INSERT INTO alabanzas VALUES (?,?,?,?,?,?)", self.q("SELECT numero, tono, tiempo, categoria, titulo, texto FROM alabanzas"))
            lib.executemany("INSERT INTO alabanzas_tipo VALUES (?,?)", self.q("SELECT numero, tipo FROM alabanzas_tipo"))
            lib.executemany("INSERT INTO notas VALUES (?,?,?,?)", self.q("SELECT codigo, numero, nota, americana FROM notas"))
            lib.commit(); lib.close()
            with open(ruta, "rb") as f:
                return f.read()

    def responder(self, ruta, p, base):
        """Returns (content type, body bytes) or None for an unknown path."""
        texto = lambda s: ("text/plain; charset=utf-8", s.encode("utf-8"))
        if ruta == "apk/melvofen.db":
            return "application/octet-stream", self.melvofen_db()
        if ruta == "apk/Melvofen.apk":
            return "application/vnd.android.package-archive", b"PK placeholder package of the stand-in server\n"
        if ruta.startswith("imagenes/") and self.q("SELECT 1 FROM perfiles WHERE imagen=?", ruta):
            return "image/png", png((70, 130, 180))
        if ruta.startswith("audio/") and self.q("SELECT 1 FROM audio WHERE archivo=?", ruta):
            return "audio/wav", wav()
        if ruta == "apk/wsdl_consultar_versiones.php":
            return texto(self.q("SELECT valor FROM config WHERE clave='version_app'")[0][0] + ";" + self.version_libreria())
        if ruta == "apk/wsdl_bajar_alabanza.php":
            return texto(filas(self.q("SELECT numero, tono, tiempo, categoria, titulo, texto FROM alabanzas WHERE CAST(ult_cambio AS INTEGER) > CAST(? AS INTEGER) ORDER BY numero", p("ult_cambio") or "0")))
        if ruta == "apk/wsdl_autentificar.php":
            perfil = self.q("SELECT nombre, iglesia, imagen, clave FROM perfiles WHERE email=?", p("email"))
            if not perfil:
                return texto("NOEXISTE;NOENCONTRADO")
            nombre, iglesia, imagen, clave = perfil[0]
            if clave != p("clave"):
                return texto("NOEXISTE;NOCOICIDEN")
            return texto(";".join([cod(nombre), cod(iglesia), base + imagen if imagen else " "]))
        if ruta == "apk/wsdl_recupera_clave.php":
            self.x("INSERT INTO recuperaciones VALUES (?,?)", p("email"), ahora())
            return texto("OK")
        if ruta == "apk/wsdl_get_sinc_favoritos.php":
            return texto(filas(self.q("SELECT numero, categoria, titulo FROM favoritos WHERE email=? ORDER BY numero", p("email"))))
        if ruta == "apk/wsdl_get_sinc_alabanzas.php":
            return texto(filas(self.q("SELECT numero, tono, tiempo, categoria, titulo, texto, estado, ult_cambio FROM mis_alabanzas WHERE email=? ORDER BY numero", p("email"))))
        if ruta == "apk/wsdl_set_sinc_favoritos.php":
            for registro in filter(None, p("contenido").split(";")):
                numero, categoria, titulo, estado = (registro.split("|") + ["", "", "", ""])[:4]
                if estado == "Eliminado":
                    self.x("DELETE FROM favoritos WHERE email=? AND numero=?", p("email"), numero)
                else:
                    self.x("INSERT OR REPLACE INTO favoritos VALUES (?,?,?,?)", p("email"), numero, categoria, titulo)
            return texto("OK")
        if ruta == "apk/wsdl_set_sinc_alabanzas.php":
            campos = [p(c) for c in ("numero", "tono", "tiempo", "categoria", "titulo", "texto", "estado", "ult_cambio")]
            if p("estado_sinc") == "Eliminado":
                self.x("DELETE FROM mis_alabanzas WHERE email=? AND numero=?", p("email"), p("numero"))
            else:
                self.x("INSERT OR REPLACE INTO mis_alabanzas VALUES (?,?,?,?,?,?,?,?,?)", p("email"), *campos)
            if p("estado") == "enviar":
                por = self.q("SELECT nombre FROM perfiles WHERE email=?", p("email"))
                self.x("INSERT INTO compartidas (categoria, tono, tiempo, titulo, texto, subido, por) VALUES (?,?,?,?,?,?,?)",
                       p("categoria"), p("tono"), p("tiempo"), p("titulo"), p("texto"),
                       datetime.date.today().isoformat(), por[0][0] if por else p("email"))
            return texto("OK")
        if ruta == "apk/wsdl_consultar_lista.php":
            pagina = max(int(p("pagina") or "1"), 1)
            return texto(filas(self.q("SELECT numero, titulo, categoria, subido, por, calificacion FROM compartidas WHERE titulo LIKE ? ORDER BY numero LIMIT ? OFFSET ?",
                                      "%" + p("buscar") + "%", TAMANO_PAGINA, (pagina - 1) * TAMANO_PAGINA)))
        if ruta == "apk/wsdl_consultar_alabanza.php":
            fila = self.q("SELECT categoria, tono, tiempo, titulo, texto FROM compartidas WHERE numero=?", p("codigo"))
            return texto(",".join(cod(v) for v in fila[0]) if fila else "")
        if ruta == "apk/wsdl_calificar.php":
            self.x("UPDATE compartidas SET calificacion = calificacion + ? WHERE numero=?", int(p("calificacion") or "0"), p("numero"))
            return texto("OK")
        if ruta == "apk/wsdl_reporte.php":
            self.x("INSERT INTO reportes VALUES (?,?,?,?)", p("email"), p("numero"), p("opcion"), p("observacion"))
            return texto("OK")
        if ruta == "apk/wsdl_consultar_audio.php":
            fila = self.q("SELECT archivo FROM audio WHERE numero=?", p("codigo"))
            return texto(base + fila[0][0] if fila else "false")
        if ruta == "apk/wsdl_crear_perfil.php":
            if self.q("SELECT 1 FROM perfiles WHERE email=?", p("email")):
                return texto("EXISTE")
            self.x("INSERT INTO perfiles VALUES (?,?,?,?,'')", p("email"), p("nombre"), p("clave"), p("iglesia"))
            return texto("OK")
        if ruta == "apk/wsdl_modificar_perfil.php":
            if not self.q("SELECT 1 FROM perfiles WHERE email=?", p("email")):
                return texto("NOEXISTE")
            self.x("UPDATE perfiles SET clave=?, nombre=?, iglesia=? WHERE email=?", p("clave"), p("nombre"), p("iglesia"), p("email"))
            return texto("OK")
        return None


def main():
    args = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    args.add_argument("--port", type=int, default=0)
    args.add_argument("--store", default=os.path.join(tempfile.gettempdir(), "melvofen-servidor.db"))
    opciones = args.parse_args()
    servicio = Servicio(opciones.store)

    class Manejador(BaseHTTPRequestHandler):
        def do_GET(self):
            url = urlparse(self.path)
            consulta = parse_qs(url.query, keep_blank_values=True)
            p = lambda nombre: consulta.get(nombre, [""])[0]
            base = "http://127.0.0.1:%d/" % self.server.server_address[1]
            with bloqueo:
                respuesta = servicio.responder(url.path.lstrip("/"), p, base)
            if respuesta is None:
                self.send_error(404)
                return
            tipo, cuerpo = respuesta
            self.send_response(200)
            self.send_header("Content-Type", tipo)
            self.send_header("Content-Length", str(len(cuerpo)))
            self.end_headers()
            self.wfile.write(cuerpo)

        def log_message(self, *args):
            pass

    servidor = ThreadingHTTPServer(("127.0.0.1", opciones.port), Manejador)
    print(servidor.server_address[1], flush=True)
    servidor.serve_forever()


if __name__ == "__main__":
    main()
